/*
 * Shows a full-width, untitled dialog with an optional image and two buttons, and reports the
 * user's choice through a Boolean callback before dismissing itself. The caller supplies the image
 * with setImage and the callback with setListener. The bitmap is read only when the view is built,
 * so setImage must be called before that. The callback is read at click time, so it can be set
 * later.
 */
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import app.pivo.android.meet.R

class JoinMeetingDialog : DialogFragment() {

    companion object {
        const val TAG = "MeetURLDialog"
    }

    /**
     * Held only in a field and not in the arguments bundle, so a fragment the system recreates
     * starts with no image and no listener.
     */
    private var bitmap: Bitmap? = null

    private var listener: ((Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.join_meeting_dialog, container, false)
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // Allow passes true and deny passes false, then each dismisses. A back press closes the
        // dialog without calling the listener, since outside taps are disabled but back is not.
        view.findViewById<Button>(R.id.btn_allow).setOnClickListener {
            listener?.invoke(true)
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_deny).setOnClickListener {
            listener?.invoke(false)
            dismiss()
        }

        if (bitmap != null) {
            val imageView = view.findViewById<ImageView>(R.id.imageView)
            imageView.setImageBitmap(bitmap)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setCanceledOnTouchOutside(false)
        }
    }

    fun setListener(listener: (allow: Boolean) -> Unit) {
        this.listener = listener
    }

    fun setImage(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }
}
