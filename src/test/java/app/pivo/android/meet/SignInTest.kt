package app.pivo.android.meet

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import app.pivo.android.meet.util.DB
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.textfield.TextInputLayout
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import meet.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The sign-in screens from the app's start (MainActivity, splash, then the screen), typed into and
 * tapped as a user would, against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Created anew in setUp for each test and stopped in tearDown.
     */
    private lateinit var server: BackendStandIn
    /**
     * Holds the controllers made by start(), so tearDown can take each one through pause, stop and
     * destroy.
     */
    private val started = ArrayList<ActivityController<MainActivity>>()
    private lateinit var activity: MainActivity
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = BackendStandIn(0)
        // The base URL gets a trailing slash; it is set here because every test calls start() only
        // after setUp.
        System.setProperty("gate.url", server.baseUrl() + "/")
    }

    @After
    fun tearDown() {
        // Activities go down before the server stops.
        started.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    private fun db() = DB(app)

    private fun nav() = activity.findNavController(R.id.navHostFragment)

    private fun at() = nav().currentDestination?.id

    /**
     * Each of up to 300 rounds advances the main looper by 100 ms of virtual time, then sleeps 20
     * ms of real time for background work. That is up to 30 s virtual and about 6 s of sleeping;
     * the last assertTrue checks once more and fails with "timed out".
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    /** Starts the app and waits for the screen the splash opens. */
    private fun start(screen: Int) {
        // also() adds the controller before setup(), so tearDown still finds it if setup throws.
        activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        waitUntil { at() == screen }
    }

    /**
     * The fragment shown now; requireView throws if that fragment has no view yet.
     */
    private fun view(): View = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun type(id: Int, text: String) = view().findViewById<EditText>(id).setText(text)

    private fun tap(id: Int) = view().findViewById<View>(id).performClick()

    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Collects the text of every TextView under the view, depth first, in child order.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** Waits for a showing dialog that carries the string. */
    private fun waitForDialog(res: Int) = waitUntil {
        // False while no dialog exists or the latest one is dismissed, so waitUntil keeps polling.
        dialog()?.isShowing == true && activity.getString(res) in texts(dialog().window!!.decorView)
    }

    /**
     * Returns a lambda, which is why callers add a trailing (). Invoking it clicks the first
     * TextView, depth first, whose text equals the string, and throws if none matches.
     */
    private fun dialogButton(res: Int) = tap@{
        val d = dialog()
        fun find(v: View): View? = if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else v.takeIf { it is TextView && it.text.toString() == activity.getString(res) }
        find(d.window!!.decorView)!!.performClick()
    }

    /**
     * Reading responseCode sends the request; the code is the result, and any response body is
     * left unread.
     */
    private fun post(path: String, json: String) = (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        responseCode
    }

    /** A registered user; verified unless told otherwise. */
    private fun user(email: String, verified: Boolean = true) {
        // The email goes into the JSON unescaped, so it must not contain quotes.
        post("/auth/register", """{"email":"$email","password":"password1","passwordConfirm":"password1"}""")
        if (verified) URL(server.baseUrl() + "/mail/verify?email=$email").readBytes()
    }

    private fun login(email: String, password: String) {
        type(R.id.input_email_view, email)
        type(R.id.input_password_view, password)
        tap(R.id.loginButton)
    }

    /** A verified user signed in through Login, on the Scan screen. */
    private fun signIn() {
        user("ann@example.org")
        start(R.id.loginFragment)
        login("ann@example.org", "password1")
        waitUntil { at() == R.id.scanFragment }
    }

    /** Skips the device scan to Mode selection, as the Scan screen allows after seven taps. */
    private fun skipToModeSelection() {
        // Seven taps on the skip button, as the Scan screen needs before it moves on.
        repeat(7) { tap(R.id.btn_skip_pivo) }
        // Permissions, Bluetooth and location are all granted or enabled before Connect is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        tap(R.id.connectButton)
    }

    /**
     * Waits until the progress view is GONE, so one login attempt has finished before the next is
     * typed.
     */
    private fun settled() = waitUntil { view().findViewById<View>(R.id.progress_view).visibility == View.GONE }

    @Test
    fun emailLoginRefusesLocallyThenSavesTheSessionAndOpensScan() {
        user("ann@example.org")
        start(R.id.loginFragment)
        // Empty fields: the email error sits on the EditText, the password error on its
        // TextInputLayout.
        tap(R.id.loginButton)
        assertEquals(activity.getString(R.string.signup_field_error_required_text), view().findViewById<EditText>(R.id.input_email_view).error)
        assertEquals(activity.getString(R.string.signup_password_error_required_text), view().findViewById<TextInputLayout>(R.id.password_view).error)
        // A malformed address is refused on the phone; no session tokens are stored.
        login("ann.example.org", "password1")
        assertEquals(activity.getString(R.string.signup_email_error_text), view().findViewById<EditText>(R.id.input_email_view).error)
        assertTrue(db().getTokens().isEmpty())

        login("ann@example.org", "password1")
        waitUntil { at() == R.id.scanFragment }
        assertEquals("ann@example.org", db().getUserData().email)
        assertTrue(!db().getTokens().isEmpty())
    }

    @Test
    fun emailLoginShowsTheServersRefusals() {
        user("ann@example.org")
        start(R.id.loginFragment)
        login("bob@example.org", "password1")
        waitForDialog(R.string.login_popup_no_user_message)
        login("ann@example.org", "wrong-pass")
        waitForDialog(R.string.login_popup_invalidcredential_text)
        // This and the attempt before it make five wrong passwords in a row (1 + 4). The right
        // password that follows is then met with the attempts dialog.
        repeat(4) { login("ann@example.org", "wrong-pass"); settled() }
        login("ann@example.org", "password1")
        waitForDialog(R.string.login_popup_error_attempts_text)
        assertEquals(R.id.loginFragment, at())
        assertTrue(db().getTokens().isEmpty())
    }

    @Test
    fun unverifiedAccountResendsTheVerificationEmail() {
        // Registered but never verified through the mail endpoint.
        user("ann@example.org", verified = false)
        start(R.id.loginFragment)
        login("ann@example.org", "password1")
        waitForDialog(R.string.sigup_popup_confirmation_text)
        dialogButton(R.string.login_popup_verification_resend_button)()
        waitForDialog(R.string.login_popup_verification_text)
        assertEquals(R.id.loginFragment, at())
    }

    @Test
    fun facebookLoginCallsTheBackendAndOpensScan() {
        // The Facebook login manager is given a user, so tapping the button signs in without a
        // real account.
        LoginManager.getInstance().setUser("fb-1", "Ann Lee", "ann@example.org", "fb-token")
        start(R.id.loginFragment)
        tap(R.id.btn_facebook_sign_in)
        waitUntil { at() == R.id.scanFragment }
        // The stored user name is "facebook:" followed by the Facebook id.
        assertEquals("facebook:fb-1", db().getUserData().userName)
    }

    @Test
    fun googleLoginCallsTheBackendAndOpensScan() {
        // A Google account is set on the device before the sign-in button is tapped.
        GoogleSignIn.setDeviceAccount(GoogleSignInAccount("g-1", "ann@example.org", "Ann Lee", "g-token"))
        start(R.id.loginFragment)
        tap(R.id.btn_google_sign_in)
        // The activity the Google button started for a result; its request code is passed back
        // below.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The sign-in screen's result, handed to the fragment that asked for it (request code 10).
        @Suppress("DEPRECATION")
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager
            .primaryNavigationFragment!!.onActivityResult(request.requestCode, Activity.RESULT_OK, Intent())
        waitUntil { at() == R.id.scanFragment }
        // Only the "google:" prefix is checked, not what follows it.
        assertTrue(db().getUserData().userName!!.startsWith("google:"))
    }

    @Test
    fun registrationRefusesEachRuleThenRegistersOnceAndGoesBack() {
        // An existing account, so registering the same address later meets the "email exists"
        // dialog.
        user("taken@example.org")
        start(R.id.loginFragment)
        tap(R.id.signUpButton)
        waitUntil { at() == R.id.registrationFragment }
        fun error(id: Int) = view().findViewById<EditText>(id).error?.toString()
        tap(R.id.signup_button)
        // Tapping with all fields empty marks both name fields as required.
        assertEquals(activity.getString(R.string.signup_field_error_required_text), error(R.id.input_first_name_view))
        assertEquals(activity.getString(R.string.signup_field_error_required_text), error(R.id.input_last_name_view))
        type(R.id.input_first_name_view, "Ann"); type(R.id.input_last_name_view, "Lee")
        type(R.id.input_email_view, "ann@example"); type(R.id.input_password_view, "short")
        type(R.id.input_confirm_password_view, "other")
        // One tap shows three errors at once: the address has no dot after the @, "short" fails
        // the password rule, and "other" differs from "short".
        tap(R.id.signup_button)
        assertEquals(activity.getString(R.string.signup_email_error_text), error(R.id.input_email_view))
        assertEquals(activity.getString(R.string.signup_password_restriction_text), error(R.id.input_password_view))
        assertEquals(activity.getString(R.string.signup_password_error_mismatch_text), error(R.id.input_confirm_password_view))
        type(R.id.input_email_view, "taken@example.org"); type(R.id.input_password_view, "password1")
        type(R.id.input_confirm_password_view, "password1")
        tap(R.id.signup_button)
        // With every field valid, an unchecked terms box stops registration with a toast, not a
        // dialog.
        assertEquals(activity.getString(R.string.signup_toast_unchecked_terms_text), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        view().findViewById<CheckBox>(R.id.terms_checkbox).isChecked = true
        tap(R.id.signup_button)
        waitForDialog(R.string.signup_popup_emailexist_text)

        type(R.id.input_email_view, "ann@example.org")
        tap(R.id.signup_button)
        waitForDialog(R.string.registration_success)
        dialogButton(R.string.btn_ok)()
        waitUntil { at() == R.id.loginFragment }
        assertEquals(403, post("/auth/login", """{"email":"ann@example.org","password":"password1"}"""))
    }

    @Test
    fun resetShowsTheServersAnswerAndReturnsToLogin() {
        user("ann@example.org")
        start(R.id.loginFragment)
        // The reset screen shows the server's "no user" answer for an unknown address and confirms
        // a known one.
        tap(R.id.resetButton)
        waitUntil { at() == R.id.resetFragment }
        type(R.id.email_view, "bob@example.org")
        tap(R.id.changeButton)
        waitForDialog(R.string.login_popup_no_user_message)
        dialogButton(R.string.btn_ok)()
        type(R.id.email_view, "ann@example.org")
        tap(R.id.changeButton)
        waitForDialog(R.string.login_popup_forgotpassword_text)
        dialogButton(R.string.btn_ok)()
        waitUntil { at() == R.id.loginFragment }
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnTheNextCall() {
        signIn()
        val before = db().getTokens()
        server.advanceClock(Duration.ofHours(2))
        skipToModeSelection()
        // Room info appears only after a backend call that succeeds once the session has been
        // refreshed.
        waitUntil { db().getRoomInfo().roomName != null }
        // A successful refresh replaces the refresh token too.
        assertNotEquals(before.refreshToken, db().getTokens().refreshToken)
        assertEquals(R.id.modeSelectionFragment, at())
    }

    @Test
    fun refusedRefreshClearsTheSessionAndReturnsToLogin() {
        signIn()
        server.advanceClock(Duration.ofDays(31))
        skipToModeSelection()
        waitUntil { at() == R.id.loginFragment }
        assertTrue(db().getTokens().isEmpty())
    }

    @Test
    fun switchAccountClearsTheSessionOpensLoginAndTheNextLoginGoesBack() {
        signIn()
        skipToModeSelection()
        // Waits for both the screen and the stored room name, so the Call page has started
        // loading.
        waitUntil { at() == R.id.modeSelectionFragment && db().getRoomInfo().roomName != null }
        // The Call page binds its camera a moment later; leaving before that fails in that page.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        // Switch account clears the stored tokens and opens Login.
        tap(R.id.switch_account_btn)
        waitUntil { at() == R.id.loginFragment }
        assertTrue(db().getTokens().isEmpty())
        login("ann@example.org", "password1")
        // Signing in again after the switch goes straight to Mode selection.
        waitUntil { at() == R.id.modeSelectionFragment }
    }

    @Test
    fun changePasswordScreenOpensAndItsRotateControlTurnsTheBar() {
        start(R.id.loginFragment)
        // Reached by navigating directly; no sign-in is needed for this test.
        nav().navigate(R.id.changePasswordScreen)
        waitUntil { at() == R.id.changePasswordScreen }
        tap(R.id.btn_rotate)
        // After one press the control bar fills its parent's height.
        val bar = view().findViewById<ConstraintLayout>(R.id.meet_cntl_layout)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bar.layoutParams.height)
        // A second press brings the bar back to the bottom.
        tap(R.id.btn_rotate)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bar.layoutParams.height)
        // getRule returns 0 when the rule is unset, so the bar is no longer pinned to the right.
        assertEquals(0, (bar.layoutParams as RelativeLayout.LayoutParams).getRule(RelativeLayout.ALIGN_PARENT_RIGHT))
    }
}
