/*
 * Shows an error popup with a title, a content message and one OK button. setTitle, setContent and
 * setListener must be called before the view is created, since onCreateView copies title and
 * content into the layout once and later calls do not update it. OK runs the listener if one was
 * set, then dismisses. The values live only in fields, so a fragment the system re-creates shows
 * empty text and has no listener.
 */
package app.pivo.android.meet.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.pivo.android.meet.R

class ErrorDialog : DialogFragment() {

    private var listener: (() -> Unit)? = null
    private var title: String = ""
    private var content: String = ""

    companion object {
        private var TAG = "ErrorDialog"

        fun getTAG(): String {
            return TAG
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.erro_dialog, container, false)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        view.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            listener?.invoke()
            dismiss()
        }

        val titleView = view.findViewById<TextView>(R.id.title_view)
        titleView.text = title
        val contentView = view.findViewById<TextView>(R.id.content_view)
        contentView.text = content
        return view
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }
}
