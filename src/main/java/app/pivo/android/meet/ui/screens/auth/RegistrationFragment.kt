/*
 * Drives the sign-up screen: it binds the view model's progress, message, registration and back
 * streams to the view, and turns a tap on the sign-up button into a check of the form on the
 * device. Only a form that passes every check reaches viewModel.register, and the outcome comes
 * back through the LiveData observers, which show either a success dialog or an alert. Both the
 * back button and the success dialog go through viewModel.back, and the backLiveData observer is
 * what actually calls navigateUp.
 */
package app.pivo.android.meet.ui.screens.auth

import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.pivo.android.meet.R
import app.pivo.android.meet.data.source.remote.retrofit.models.getCorrespondingStringResource
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.viewmodel.RegistrationViewModel
import app.pivo.android.meet.util.ValidatorUtil
import app.pivo.android.meet.util.extensions.showMessage
import com.google.android.material.textfield.TextInputEditText
import javax.inject.Inject
import timber.log.Timber

class RegistrationFragment: DaggerFragment(R.layout.fragment_registration) {

    @Inject
    lateinit var viewModel: RegistrationViewModel

    override fun onConnected(connected: Boolean) {
        Timber.e("onConnected: $connected")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.apply {
            // Each observer is tied to viewLifecycleOwner, so it stops when the view is destroyed
            // and is registered again on the next onViewCreated.
            progressLiveData.observe(viewLifecycleOwner) {
                requireView().findViewById<ProgressBar>(R.id.progress_view).visibility = if (it) View.VISIBLE else View.GONE
            }

            messageLiveData.observe(viewLifecycleOwner) { message ->
                message.toResultingMessage(requireContext()) { msg ->
                    if (msg == getString("USER_REGISTERED".getCorrespondingStringResource())) {
                        showSuccessDialog()
                    } else {
                        DialogUtility.showAlertDialog(requireContext(),"", msg,
                            getString(R.string.btn_ok)
                        ) { d, _ -> d.dismiss() }
                    }
                }
            }

            // Either this event or a USER_REGISTERED message leads to the same success dialog.
            registeredLiveData.observe(viewLifecycleOwner) {
                showSuccessDialog()
            }

            backLiveData.observe(viewLifecycleOwner) {
                findNavController().navigateUp()
            }
        }

        requireView().findViewById<Button>(R.id.signup_button).setOnClickListener {
            createAccount()
        }

        requireView().findViewById<ImageButton>(R.id.back_btn).setOnClickListener {
            viewModel.back()
        }

        requireView().findViewById<TextView>(R.id.terms_view).apply {
            // LinkMovementMethod makes the links inside the terms text respond to taps.
            movementMethod = LinkMovementMethod()
        }
    }

    private fun showSuccessDialog() {
        // The dialog's callback calls viewModel.back, so closing it leads through backLiveData to
        // navigateUp.
        DialogUtility.showSuccessDialog(requireContext(),getString(R.string.registration_popup_success_title), getString(R.string.registration_success)) {
            viewModel.back()
        }
    }

    private fun createAccount() {
        val firstName = requireView().findViewById<TextInputEditText>(R.id.input_first_name_view).text.toString()
        val lastName = requireView().findViewById<EditText>(R.id.input_last_name_view).text.toString()
        val email = requireView().findViewById<EditText>(R.id.input_email_view).text.toString()
        val password = requireView().findViewById<EditText>(R.id.input_password_view).text.toString()
        val confirmPassword = requireView().findViewById<EditText>(R.id.input_confirm_password_view).text.toString()

        // Every check below runs even after an earlier one fails, so all bad fields show their
        // errors at once. focusView ends up as the last failing field in check order. For example,
        // an empty first name plus a mismatched confirmation leaves focus on the confirmation
        // field, and an unchecked terms box overrides both.
        var focusView: View? = null

        if (TextUtils.isEmpty(firstName)) {
            focusView = requireView().findViewById(R.id.input_first_name_view)
            requireView().findViewById<TextInputEditText>(R.id.input_first_name_view).error = getString(R.string.signup_field_error_required_text)
        }

        if (TextUtils.isEmpty(lastName)) {
            focusView = requireView().findViewById(R.id.input_last_name_view)
            requireView().findViewById<EditText>(R.id.input_last_name_view).error = getString(R.string.signup_field_error_required_text)
        }

        if (TextUtils.isEmpty(email)) {
            focusView = requireView().findViewById(R.id.input_email_view)
            requireView().findViewById<EditText>(R.id.input_email_view).error = getString(R.string.signup_field_error_required_text)
        } else if (!ValidatorUtil.validateEmail(email)) {
            focusView = requireView().findViewById(R.id.input_email_view)
            requireView().findViewById<EditText>(R.id.input_email_view).error = getString(R.string.signup_email_error_text)
        }

        if (TextUtils.isEmpty(password)) {
            focusView = requireView().findViewById(R.id.input_password_view)
            requireView().findViewById<EditText>(R.id.input_password_view).error = getString(R.string.signup_field_error_required_text)
        }  else if (!ValidatorUtil.validatePassword(password)) {
            focusView = requireView().findViewById(R.id.input_password_view)
            requireView().findViewById<EditText>(R.id.input_password_view).error = getString(R.string.signup_password_restriction_text)
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            focusView = requireView().findViewById(R.id.input_confirm_password_view)
            requireView().findViewById<EditText>(R.id.input_confirm_password_view).error = getString(R.string.signup_field_error_required_text)
        } else if (confirmPassword != password) {
            focusView = requireView().findViewById(R.id.input_confirm_password_view)
            requireView().findViewById<EditText>(R.id.input_confirm_password_view).error = getString(R.string.signup_password_error_mismatch_text)
        }

        // The terms box gets no inline error. Instead a message is shown and focus moves to the
        // terms text.
        if (!requireView().findViewById<CheckBox>(R.id.terms_checkbox).isChecked) {
            focusView = requireView().findViewById(R.id.terms_view)
            showMessage(requireContext(), getString(R.string.signup_toast_unchecked_terms_text))
        }

        // A non-null focusView means at least one check failed, so nothing is sent. Otherwise
        // register receives the values read at the top of the method, without confirmPassword.
        if (focusView != null) {
            focusView.requestFocus()
        } else {
            viewModel.register(firstName, lastName, email, password)
        }
    }
}
