/*
 * Asks the user to allow or deny remote control and reports the answer through an IRemoteListener.
 * setListener must be called before either button is tapped, because listener is lateinit and
 * reading it unset throws. Each button calls its callback and then dismisses. onStart widens the
 * window to full width and lets an outside touch cancel it, which calls neither callback.
 */
package app.pivo.android.meet.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.pivo.android.meet.R

class AllowRemoteControllerDialog : DialogFragment() {

    private lateinit var listener: IRemoteListener

    companion object {
        const val TAG = "AllowRemoteControllerDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.allow_remote_controller_dialog, container, false)
        // This must run before the dialog's content is set, because Android rejects requestFeature
        // once content has been added.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        view.findViewById<Button>(R.id.btn_allow).setOnClickListener {
            listener.onAllow()
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_deny).setOnClickListener {
           listener.onDeny()
            dismiss()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog

        if (dialog != null) {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setCanceledOnTouchOutside(true)
        }
    }

    fun setListener(listener: IRemoteListener) {
        this.listener = listener
    }

    interface IRemoteListener {
        fun onAllow()
        fun onDeny()
    }
}
