/*
 * Runs the reset-password screen. A tap on the change button sends a non-empty email to
 * viewModel.reset, and the view model's LiveData streams drive the spinner, the error alerts and
 * the outcome. The back and password-changed observers are held as fields and registered in
 * onViewCreated. After a successful reset, the OK button in the confirmation dialog calls
 * viewModel.back, and the back observer then leaves the screen with navigateUp.
 */
package app.pivo.android.meet.ui.screens.auth

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.pivo.android.meet.R
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.viewmodel.ResetViewModel
import app.pivo.android.meet.util.extensions.hideKeyboard
import javax.inject.Inject
import timber.log.Timber

class ResetFragment : DaggerFragment(R.layout.fragment_reset) {

    @Inject
    lateinit var viewModel: ResetViewModel

    override fun onConnected(connected: Boolean) {
        Timber.e("onConnected: $connected")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            viewModel.back()
        }

        view.findViewById<ImageButton>(R.id.changeButton).setOnClickListener {
            changePassword()
        }

        // Each observer is bound to viewLifecycleOwner, so it detaches together with the view.
        viewModel.apply {
            backLiveData.observe(viewLifecycleOwner, backObserver)
            passwordChangedLiveData.observe(viewLifecycleOwner, passwordChangedObserver)
            progressLiveData.observe(viewLifecycleOwner) {
                requireView().findViewById<ProgressBar>(R.id.progress_view).visibility = if (it) View.VISIBLE else View.GONE
            }
            messageLiveData.observe(viewLifecycleOwner) { message ->
                message.toResultingMessage(requireContext()) { msg ->
                    DialogUtility.showAlertDialog(
                        requireContext(),
                        "",
                        msg,
                        getString(R.string.btn_ok)
                    ) { d, _ -> d.dismiss() }
                }
            }
        }
    }

    private fun changePassword() {
        val email = view?.findViewById<AutoCompleteTextView>(R.id.email_view)?.text.toString()
        // An empty email does nothing: no error is shown and no request is made.
        if (!TextUtils.isEmpty(email)) {
            // The keyboard is hidden only when a request is actually sent.
            hideKeyboard(requireView().findViewById<AutoCompleteTextView>(R.id.email_view))
            viewModel.reset(email)
        }
    }

    private val backObserver = Observer<Unit> {
        findNavController().navigateUp()
    }

    private val passwordChangedObserver = Observer<Unit> {
        // Pressing OK dismisses the dialog and then calls viewModel.back, so the screen closes
        // only after the user has acknowledged the message.
        DialogUtility.showAlertDialog(requireContext(), "", getString(R.string.login_popup_forgotpassword_text),
            getString(R.string.btn_ok)
        ) { d, _ ->
            d.dismiss()
            viewModel.back()
        }
    }
}
