/*
 * Runs a sign-in screen with three routes, all ending in LoginViewModel calls: email and password
 * (login), Facebook and Google (snsLogin). Results of Facebook and Google screens come back
 * through onActivityResult, which sends them by request code either to the Google handlers or to
 * callbackManager and then fbCallback. The Google route gets an account from the sign-in intent
 * and fetches an OAuth token in RetrieveTokenTask, off the main thread. The view model answers
 * through LiveData, and the observers here react by navigating, toggling the progress bar or
 * showing dialogs.
 */
package app.pivo.android.meet.ui.screens.auth

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import app.pivo.android.meet.R
import app.pivo.android.meet.data.source.remote.retrofit.models.Login
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.data.source.remote.retrofit.models.getCorrespondingStringResource
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.viewmodel.LoginViewModel
import app.pivo.android.meet.util.Constants
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.InputUtil
import app.pivo.android.meet.util.ValidatorUtil
import app.pivo.android.meet.util.event.EventBus

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.io.IOException

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * The layout is inflated from the constructor argument. viewModel is lateinit, filled by
 * injection, so reading it before injection throws UninitializedPropertyAccessException.
 */
class LoginFragment : DaggerFragment(R.layout.fragment_login) {

    @Inject
    lateinit var viewModel: LoginViewModel

    /**
     * Assigned in onViewCreated before the Google button listener is set, because that listener
     * reads signInIntent from it.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Both codes are compared against requestCode in onActivityResult, so they must differ from
     * each other.
     */
    private val GOOGLE_SIGNIN_REQUEST_CODE = 10
    private val GOOGLE_RECOVERY_REQUEST_CODE = 11


    /**
     * true shows the bar; false uses GONE, so the bar also gives up its layout space. It is
     * observed with viewLifecycleOwner, so requireView has a view whenever this runs.
     */
    private val progressObserver = Observer<Boolean> {
        if (it) requireView().findViewById<ProgressBar>(R.id.progress_view).visibility = View.VISIBLE
        else requireView().findViewById<ProgressBar>(R.id.progress_view).visibility = View.GONE
    }

    /**
     * A failure is only logged. A resource message is compared with the string resource looked up
     * for "NOT_VERIFIED". A match shows a two-button dialog that offers to resend verification.
     * Any other message shows a plain info dialog.
     */
    private val messageObserver = Observer<MessageData> { messageData ->
        messageData.onFailure {
            Timber.e("on: " + it.message)
        }.onResource {
            if (it == "NOT_VERIFIED".getCorrespondingStringResource()) {
                DialogUtility.showAlertDialog(
                    requireContext(),
                    "",
                    getString(R.string.sigup_popup_confirmation_text),
                    getString(R.string.btn_ok),
                    { dialog, which ->
                        dialog?.dismiss()
                    },
                    getString(R.string.login_popup_verification_resend_button),
                    { dialog, which ->
                        val email =
                            requireView().findViewById<TextInputEditText>(R.id.input_email_view).text
                                .toString()
                        viewModel.resendVerificationEmail(email)
                        dialog?.dismiss()
                    })
            } else {
                // The OK handler is empty, so the dialog only informs.
                DialogUtility.showGeneralInfoDialog(
                    requireContext(),
                    it,
                    btnTextResId = R.string.btn_ok,
                    onOkButtonTapped = {
                    })
            }
        }
    }

    /**
     * Shows a single OK dialog each time verificationEmailSent emits.
     */
    private val verificationObserver = Observer<Unit> {
        DialogUtility.showAlertDialog(requireContext(), "",
            getString(R.string.login_popup_verification_text),
            getString(R.string.btn_ok),
            { dialog, which ->
                dialog?.dismiss()
            })
    }

    private val backPressedObserver = Observer<Unit> {
    }

    /**
     * Navigation goes through the generated directions, so the action must exist in the navigation
     * graph for this destination.
     */
    private val openRegistrationObserver = Observer<Unit> {
        findNavController().navigate(LoginFragmentDirections.actionLoginFragmentToRegistrationFragment())
    }

    private val openResetObserver = Observer<Unit> {
        findNavController().navigate(LoginFragmentDirections.actionLoginFragmentToResetFragment())
    }

    /**
     * The keyboard is hidden before leaving the screen, and logoutLiveData receives Event(false)
     * through postValue, which delivers later on the main thread.
     */
    private val openScanObserver = Observer<Unit> {
        InputUtil.hideKeyboard(requireActivity())
        EventBus.logoutLiveData.postValue(Event(false))

        // When the previous entry is modeSelectionFragment, popping back to it avoids stacking the
        // scan screen on top. Any other previous entry, or none, navigates forward to scan.
        if (
            findNavController().previousBackStackEntry?.destination?.id == R.id.modeSelectionFragment
        ) {
            findNavController().navigateUp()
        } else {
            findNavController().navigate(LoginFragmentDirections.actionLoginFragmentToScanFragment())
        }
    }


    /**
     * Only logs the last signed-in Google account and changes no state.
     */
    override fun onStart() {
        super.onStart()

        val account = GoogleSignIn.getLastSignedInAccount(requireContext())
        Timber.e("logged: ${account?.displayName} ${account?.email}")
    }

    /**
     * Tints the login button colorPrimaryLight when connected and text_description otherwise.
     * Clicks are not disabled, so login can still be tried while disconnected.
     */
    override fun onConnected(connected: Boolean) {

        requireView().findViewById<Button>(R.id.loginButton).backgroundTintList = if (connected) ColorStateList.valueOf(
            resources.getColor(
                R.color.colorPrimaryLight
            )
        )
        else ColorStateList.valueOf(resources.getColor(R.color.text_description))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The email permission is requested here because onSuccess goes on only if that permission
        // was granted.
        view.findViewById<LoginButton>(R.id.facebook_btn).setPermissions(
            "email"
          )
        // Binding the button to this fragment makes the Facebook result arrive in this fragment's
        // onActivityResult, which passes it on to callbackManager.
        view.findViewById<LoginButton>(R.id.facebook_btn).setFragment(this)
        view.findViewById<LoginButton>(R.id.facebook_btn)
            .registerCallback(callbackManager, fbCallback)
        // An existing Facebook session that has a profile is logged out, so each visit starts a
        // new Facebook login.
        if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
            LoginManager.getInstance().logOut()
        }

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope("email"))
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build()

        // Signing out right away drops the cached Google account, so the next sign-in intent asks
        // for an account again.
        mGoogleSignInClient = GoogleSignIn.getClient(requireContext(), gso)
        mGoogleSignInClient.signOut()


        // FB LOG IN STARTS

        requireView().findViewById<ImageButton>(R.id.btn_facebook_sign_in).setOnClickListener {
            // The image button only forwards the tap, so the SDK button's permissions and
            // registered callback stay in effect.
            requireView().findViewById<LoginButton>(R.id.facebook_btn).performClick()


        }

        // FB LOG IN ENDS


        //GOOGLE LOG IN STARTS

        requireView().findViewById<ImageButton>(R.id.btn_google_sign_in).apply {
            setOnClickListener {
                val signInIntent = mGoogleSignInClient.signInIntent
                // The result returns to onActivityResult with GOOGLE_SIGNIN_REQUEST_CODE.
                startActivityForResult(signInIntent, GOOGLE_SIGNIN_REQUEST_CODE)
            }
        }

        // GOOGLE LOG IN ENDS

        requireView().findViewById<TextView>(R.id.resetButton).setOnClickListener {
            // Opening the reset screen is left to the view model, which answers through
            // openResetScreenLiveData.
            viewModel.reset()
        }

        // Checks run in order: empty email, then email format, then empty password. If both fields
        // fail, for example both empty, focusView ends on password_view because the password check
        // runs last. The email error is set on the EditText, the password error on its
        // TextInputLayout.
        requireView().findViewById<Button>(R.id.loginButton).setOnClickListener {
            val email =
                requireView().findViewById<TextInputEditText>(R.id.input_email_view).text.toString()
            val password = requireView().findViewById<TextInputEditText>(R.id.input_password_view).text.toString()

            var focusView: View? = null

            if (TextUtils.isEmpty(email)) {
                requireView().findViewById<TextInputEditText>(R.id.input_email_view).error =
                    getString(R.string.signup_field_error_required_text)
                focusView = requireView().findViewById<TextInputEditText>(R.id.input_email_view)
            } else if (!ValidatorUtil.validateEmail(email)) {
                requireView().findViewById<TextInputEditText>(R.id.input_email_view).error =
                    getString(R.string.signup_email_error_text)
                focusView = requireView().findViewById<TextInputEditText>(R.id.input_email_view)
            }

            if (TextUtils.isEmpty(password)) {
                requireView().findViewById<TextInputLayout>(R.id.password_view).error =
                    getString(R.string.signup_password_error_required_text)
                focusView = requireView().findViewById<TextInputLayout>(R.id.password_view)
            }

            if (focusView != null) {
                focusView.requestFocus()
            } else {
                // Reached only when every check passed. Progress and the result come back through
                // the observed LiveData.
                viewModel.login(email, password)
            }

        }

        requireView().findViewById<Button>(R.id.signUpButton).setOnClickListener {
            // The registration screen is opened by openRegistrationObserver when the view model
            // emits.
            viewModel.registration()
        }

        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            viewModel.back()
        }

        // These use the fragment as lifecycle owner, the others use viewLifecycleOwner. When the
        // view is created again, LiveData ignores registering the same observer instance with the
        // same owner.
        viewModel.openRegistrationScreenLiveData.observe(this, openRegistrationObserver)
        viewModel.openResetScreenLiveData.observe(this, openResetObserver)
        viewModel.openScanScreenLiveData.observe(viewLifecycleOwner, openScanObserver)
        viewModel.backPressedLiveData.observe(viewLifecycleOwner, backPressedObserver)
        viewModel.progressLiveData.observe(viewLifecycleOwner, progressObserver)
        viewModel.verificationEmailSent.observe(this, verificationObserver)
        viewModel.messageLiveData.observe(this, messageObserver)
    }

    /**
     * Created with the fragment, so it already exists when onViewCreated registers it and when
     * onActivityResult forwards results to it.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Cancel and error are only logged, and no login is attempted.
     */
    private val fbCallback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        override fun onCancel() {
            Timber.e("onCancel FB")

        }

        override fun onError(error: FacebookException) {
            Timber.e("onError FB: %s", error.toString())

        }

        override fun onSuccess(loginResult: LoginResult) {
            Timber.e("onSuccess FB")
            // If email was not granted in this login, nothing further happens and snsLogin is not
            // called.
            if (loginResult.recentlyGrantedPermissions.contains("email")) {
                val accessToken = loginResult.accessToken
                // The Graph "me" request runs asynchronously, and its callback gets the user JSON,
                // or null.
                val request = GraphRequest.newMeRequest(
                    accessToken
                ) { user, response ->
                    Timber.d("Email: %s", user.toString())
                    Timber.d("User name: %s", user?.optString("name"))
                    Timber.d("User id: %s", user?.optString("id"))
                    if (user != null) {
                        try {
                            user.put("access_token", accessToken.token)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // Only a non-null user reaches the view model, with the Facebook id and
                        // access token under Login.FACEBOOK.
                        viewModel.snsLogin(user.optString("id"), accessToken.token, Login.FACEBOOK)
                    }
                }
                request.executeAsync()
            }

        }
    }

    /**
     * getResult throws ApiException when sign-in failed, so only the catch runs in that case. On
     * success, the email and id go to a new RetrieveTokenTask.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
            Timber.e("account: ${account?.displayName}  ${account?.email}")
            RetrieveTokenTask().execute(account?.email, account?.id)
        } catch (e: ApiException) {
            Timber.e("signInResult:failed code=" + e.statusCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 10 is Google sign-in and 11 the recovery screen that RetrieveTokenTask launches.
        // Every other result goes to the Facebook callbackManager, so any new request code here
        // must not reuse them.
        if (requestCode == GOOGLE_SIGNIN_REQUEST_CODE) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else if (requestCode == GOOGLE_RECOVERY_REQUEST_CODE) {
            // With the consent given, the token is fetched again for the signed-in account.
            val account = GoogleSignIn.getLastSignedInAccount(requireContext())
            // A cancelled recovery screen, or any result other than RESULT_OK, starts no new
            // fetch.
            if (resultCode == Activity.RESULT_OK) RetrieveTokenTask().execute(account?.email, account?.id)
        } else {
            // Every code not handled above, including Facebook login results, goes to the SDK.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * An inner class, so it can reach viewModel, isAdded and startActivityForResult.
     * doInBackground runs on a worker thread and onPostExecute on the main thread.
     */
    private inner class RetrieveTokenTask : AsyncTask<String, Void, String>() {
        /**
         * Set from the second parameter in doInBackground.
         */
        var clientID: String? = null
        // Taken on the main thread: the fragment may be detached before doInBackground runs.
        private val context = requireContext().applicationContext

        // params: account e-mail, account id
        override fun doInBackground(vararg params: String?): String? {
            val accountName = params[0]
            clientID = params[1]

            var accessToken: String? = null
            val account = Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE)
            try {
                // getToken blocks on the network, which is why it runs in doInBackground and not
                // on the main thread.
                accessToken = GoogleAuthUtil.getToken(
                    context,
                    account,
                    "oauth2:profile email"
                )
            } catch (e: IOException) {
                // A network failure leaves accessToken null.
                e.printStackTrace()
            } catch (e: UserRecoverableAuthException) {
                // The recovery result comes back with GOOGLE_RECOVERY_REQUEST_CODE, which starts
                // a new token fetch. This attempt still returns a null token.
                if (isAdded) startActivityForResult(e.intent, GOOGLE_RECOVERY_REQUEST_CODE)
            } catch (e: GoogleAuthException) {
                // Any other auth failure is logged and also yields null.
                Timber.e("Google: ${e.message}")
            }

            Timber.e("token received: ${accessToken != null}")

            return accessToken
        }

        /**
         * A null token, for example after the recovery screen was launched, ends here with no
         * call. A non-null token is sent to snsLogin with Constants.GOOGLE_CLIENT_ID and
         * Login.GOOGLE.
         */
        override fun onPostExecute(token: String?) {
            super.onPostExecute(token)

            Timber.e("Token received: %s", token != null)

             var json = JSONObject()
            try {
                json.put("access_token", token)
                json.put("id", Constants.GOOGLE_CLIENT_ID)
                token?.let { viewModel.snsLogin(Constants.GOOGLE_CLIENT_ID, it, Login.GOOGLE) }
            } catch (e: JSONException) {
                Timber.e("RetrieveTokenTask.onPostExecute()")
            }
        }
    }

}
