/*
 * Shows a full-width pop-up with a download and a skip button. Download runs the callback the
 * caller supplied, and both buttons then close the pop-up. Callers use the companion show, which
 * attaches the callback before handing a new instance to the FragmentManager under a fixed tag.
 * The view binding exists only between onViewCreated and onDestroyView. The constant cancellable
 * drives both back-press and outside-touch cancelling, and onStart sets the outside-touch flag
 * last.
 */
package app.pivo.android.meet.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.pivo.android.meet.R
import app.pivo.android.meet.databinding.DialogPivoPlusBinding

class PivoPlusPopUpDialog : DialogFragment(R.layout.dialog_pivo_plus) {

    /**
     * Throws if read before onViewCreated or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    private var _binding: DialogPivoPlusBinding? = null

    private var listener: (() -> Unit)? = null

    private val cancellable = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the default window background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Through the fragment: the host sets the dialog's cancelable from isCancelable after this.
        isCancelable = cancellable
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = DialogPivoPlusBinding.bind(view)

        binding.download.setOnClickListener {
            // listener is a plain field, not saved in the arguments. A dialog recreated by the
            // system has no listener, so download then only dismisses.
            listener?.invoke()
            dismiss()
        }

        binding.skip.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Runs after onCreateDialog, so this value replaces the true set there. With cancellable
        // false, outside touches don't close the dialog.
        dialog?.setCanceledOnTouchOutside(cancellable)
    }

    fun setListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    companion object {
        private const val TAG = "PopUp"

        fun show(fragmentManager: FragmentManager, listener: () -> Unit) {
            val dialog = PivoPlusPopUpDialog()
            dialog.setListener(listener)
            dialog.show(fragmentManager, TAG)
        }
    }
}
