/*
 * Builds the network stack by hand from NetworkModule, ApiModule and DatabaseModule against a new
 * loopback backend per test, then checks what the repositories return. setUp assembles the public
 * client, the private client with its authenticator, and the gate client. It creates the auth and
 * room repositories, and only then fetches the gate, whose answer is saved in DB. Each repository
 * call yields a Flow that result collects to its one NetworkData value. Failures carry a string
 * resource id, read through message. Tests that need a session go through signedIn, and
 * server.advanceClock ages stored tokens without waiting.
 */
package app.pivo.android.meet

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.pivo.android.meet.data.source.remote.retrofit.models.Login
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkErrorException
import app.pivo.android.meet.di.modules.ApiModule
import app.pivo.android.meet.di.modules.DatabaseModule
import app.pivo.android.meet.di.modules.NetworkModule
import app.pivo.android.meet.domains.repository.impl.AuthRepositoryImpl
import app.pivo.android.meet.domains.repository.impl.GateRepositoryImpl
import app.pivo.android.meet.domains.repository.impl.PivoMeetRepositoryImpl
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.event.EventBus
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import meet.backend.BackendStandIn
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The core layer's jobs through the repositories, wired as DaggerAppComponent wires them, against
 * the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class CoreLayerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendStandIn
    private lateinit var db: DB
    /**
     * Both repositories and the private client share this one DB instance, so tokens saved by any
     * of them are seen by the rest.
     */
    private lateinit var auth: AuthRepositoryImpl
    private lateinit var rooms: PivoMeetRepositoryImpl

    @Before
    fun setUp() {
        // A new backend on a free port for each test, so no user or room carries over.
        server = BackendStandIn(0)
        System.setProperty("gate.url", server.baseUrl() + "/")
        val net = NetworkModule()
        val api = ApiModule()
        db = DatabaseModule().provideSharedDB(context)
        val logging = net.provideLoggingInterceptor()
        val gson = net.provideGson()
        // The base URL is derived from db, which is why the DB is provided first.
        val baseUrl = net.provideBaseUrl(db)
        // public is the client without an access token. The authenticator below refreshes through
        // it and writes the new tokens to db.
        val public = net.provideRetrofit(baseUrl, net.providePublicClient(context, logging, db), gson)
        // The private client carries the stored tokens and uses the authenticator when a call is
        // refused.
        val private = net.provideClientPrivate(context, logging, net.provideAuthenticator(public, db), db)
        val authApi = api.provideAuthApi(net.provideRetrofitAuth(baseUrl, private, gson))
        // Built before the gate answers, as the splash screen does.
        auth = AuthRepositoryImpl(authApi, db)
        rooms = PivoMeetRepositoryImpl(db, api.providePivoMeetApi(net.provideRetrofitAuth(baseUrl, private, gson)))
        val gate = GateRepositoryImpl(api.provideGateApi(net.provideGateRetrofit(net.provideGateClient(context, logging), gson)), db)
        // setUp fails unless the gate call ends in Data. Every test relies on the saved gate.
        assertTrue(result(gate.gate()) is NetworkData.Data)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * single() throws if the flow emits no value or more than one, so every call checked here must
     * emit exactly one NetworkData.
     */
    private fun <T> result(flow: Flow<NetworkData<T>>): NetworkData<T> = runBlocking { flow.single() }

    /**
     * Casts to Resource. Any other outcome fails the test with ClassCastException.
     */
    private fun message(data: NetworkData<*>) = (data as NetworkData.Resource).resource

    private fun register(email: String) =
        result(auth.registration("device", "Ann", "Lee", email, "password1", emptyList()))

    private fun login(email: String, password: String) =
        result(auth.login(LoginRequest(email = email, password = password, deviceId = "device", loginType = Login.EMAIL)))

    /**
     * Registers, confirms the email directly on the backend, logs in, and returns the tokens that
     * login saved.
     */
    private fun signedIn(): LoginResponse.Tokens {
        register("ann@example.org")
        URL(server.baseUrl() + "/mail/verify?email=ann@example.org").readBytes()
        assertTrue(login("ann@example.org", "password1") is NetworkData.Data)
        return db.getTokens()
    }

    @Test
    fun gateIsSavedAndPointsAtItsHost() {
        // The saved gate names the backend's own base URL as its API host.
        assertEquals(server.baseUrl(), db.gate().apiHost)
        assertEquals("/auth/login", db.gate().signInWithEmail.url)
    }

    @Test
    fun registrationNeedsConfirmationThenEmailLoginSavesTheSession() {
        // Order matters. The first registration succeeds, and the second with the same email
        // reports it exists. Login before verification asks for confirmation, and resending works.
        // No token is stored yet.
        assertEquals(R.string.registration_success, message(register("ann@example.org")))
        assertEquals(R.string.signup_popup_emailexist_text, message(register("ann@example.org")))
        assertEquals(R.string.sigup_popup_confirmation_text, message(login("ann@example.org", "password1")))
        assertEquals(R.string.login_popup_verification_text, message(result(auth.resendVerification("ann@example.org"))))
        assertFalse(auth.hasToken())

        // After verification, a wrong password and an unknown email map to different messages. The
        // correct login stores the first and last names joined with a space, and exactly the
        // returned tokens, which are not expired.
        URL(server.baseUrl() + "/mail/verify?email=ann@example.org").readBytes()
        assertEquals(R.string.login_popup_invalidcredential_text, message(login("ann@example.org", "wrong-pass")))
        assertEquals(R.string.login_popup_no_user_message, message(login("bob@example.org", "password1")))
        val data = (login("ann@example.org", "password1") as NetworkData.Data).value
        assertEquals("Ann Lee", db.getUserData().displayUserName)
        assertEquals(data.tokens, db.getTokens())
        assertFalse(db.getTokens().isTokenExpired())
        assertTrue(auth.hasToken())
    }

    @Test
    fun socialCallbacksFollowTheGateAndSaveTheSession() {
        val fb = LoginRequest(clientId = "fb-1", accessToken = "fb-token", loginType = Login.FACEBOOK)
        // Social logins need no registration. The stored user name is the provider prefix, a colon
        // and the clientId.
        assertEquals("facebook:fb-1", (result(auth.login(fb)) as NetworkData.Data).value.user!!.userName)
        val google = LoginRequest(clientId = "g-1", accessToken = "g-token", loginType = Login.GOOGLE)
        assertTrue(result(auth.login(google)) is NetworkData.Data)
        assertEquals("google:g-1", db.getUserData().userName)
    }

    @Test
    fun resetSendsTheLinkOnlyForKnownUsers() {
        register("ann@example.org")
        // Reset answers with the link message only for the registered email. An unknown one gets
        // the no-user message.
        assertEquals(R.string.login_popup_forgotpassword_text, message(result(auth.reset("ann@example.org"))))
        assertEquals(R.string.login_popup_no_user_message, message(result(auth.reset("bob@example.org"))))
    }

    @Test
    fun roomIsCreatedGivesItsHostTokenAndIsDeleted() {
        signedIn()
        // Creates a room and asks for its host token by name. After deleteRoom, the same request
        // maps to the internal server error message.
        val room = (result(rooms.createTempRoom()) as NetworkData.Data).value
        val host = (result(rooms.getToken(room.roomName!!)) as NetworkData.Data).value
        assertEquals(room.roomName, host.roomName)
        assertTrue(host.hasRequiredData() && host.token != null)
        runBlocking { rooms.deleteRoom(room.roomName!!) }
        assertEquals(R.string.login_popup_internalservererror_text, message(result(rooms.getToken(room.roomName!!))))
    }

    @Test
    fun suspendRefreshRotatesTheTokens() {
        val old = signedIn()
        // An explicit refresh must replace the refresh token, not just the access token.
        assertTrue(result(auth.refreshToken()) is NetworkData.Data)
        assertNotEquals(old.refreshToken, db.getTokens().refreshToken)
    }

    @Test
    fun parallelCallsWithAnExpiredTokenAllRefreshWithoutLoggingOut() {
        signedIn()
        // Two hours on the backend clock: the access token from sign-in is now refused, while a
        // refresh still succeeds.
        server.advanceClock(Duration.ofHours(2))
        val made = CopyOnWriteArrayList<NetworkData<*>>()
        // Four threads call at once with the same expired token. Each must end in Data and the
        // tokens must remain, so concurrent refusals must not end the session.
        val calls = List(4) { Thread { made.add(result(rooms.createTempRoom())) } }
        calls.forEach { it.start() }
        calls.forEach { it.join() }
        assertTrue(made.all { it is NetworkData.Data })
        assertFalse(db.getTokens().isEmpty())
    }

    @Test
    fun expiredAccessTokenIsRefreshedWithoutLoggingTheTokensAndTheCallRetried() {
        val old = signedIn()
        server.advanceClock(Duration.ofHours(2))
        val logged = StringBuffer()
        // Captures every message logged under OkHttpClient's logger name while the call runs.
        // finally removes the handler so later tests are unaffected.
        val okhttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.append(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        okhttpLog.addHandler(handler)
        try {
            assertTrue(result(rooms.createTempRoom()) is NetworkData.Data)
        } finally {
            okhttpLog.removeHandler(handler)
        }
        assertNotEquals(old.accessToken, db.getTokens().accessToken)
        // The refresh request must appear in the log, but neither the old nor the new refresh
        // token may.
        assertTrue(logged.contains("/auth/refresh"))
        assertFalse(logged.contains(old.refreshToken!!) || logged.contains(db.getTokens().refreshToken!!))
    }

    @Test
    fun refusedRefreshClearsTheTokensAndLogsOut() {
        signedIn()
        // Clears any earlier event so the check below can only see this test's logout.
        EventBus.logoutLiveData.value = null
        // 31 days: the refresh is refused as well, so the call fails with a Resource and the
        // session is dropped.
        server.advanceClock(Duration.ofDays(31))
        assertTrue(result(rooms.createTempRoom()) is NetworkData.Resource)
        // Runs queued main-looper work before the event bus and tokens are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(db.getTokens().isEmpty())
        assertEquals(true, EventBus.logoutLiveData.value!!.getContentIfNotHandled())
    }

    @Test
    fun noConnectionFailsTheCallAndPostsTheNetworkError() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // No default network and no active network info: the call must fail with
        // NetworkErrorException and post a network error event.
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)
        val failure = login("ann@example.org", "password1") as NetworkData.Failure
        assertTrue(failure.throwable is NetworkErrorException)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, EventBus.networkErrorEvent.value!!.getContentIfNotHandled())
    }

    @Test
    fun logoutClearsOnlyTheSession() {
        signedIn()
        db.saveTempPivoMACAddress("AA:BB")
        // clearUserSession drops the tokens and the user data but keeps the saved MAC address and
        // the gate.
        db.clearUserSession()
        assertTrue(db.getTokens().isEmpty())
        assertEquals("", db.getUserData().displayUserName)
        assertEquals("AA:BB", db.tempPivoMACAddress)
        assertEquals(server.baseUrl(), db.gate().apiHost)
    }
}
