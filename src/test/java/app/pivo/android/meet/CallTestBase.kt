package app.pivo.android.meet

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.ui.screens.call.p2pcall.P2PCallFragment
import app.pivo.android.meet.util.DB
import com.google.gson.JsonParser
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalDataTrack
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import meet.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * What the P2P call tests share: tokens from the backend stand-in, the rotator stand-in, the way from
 * the app's start to the call screen, and the guest played through the video service stand-in.
 */
abstract class CallTestBase {

    protected lateinit var server: BackendStandIn
    protected lateinit var phone: DeviceHarness
    /**
     * Stays uninitialized until setUp has parsed the login reply, so the login request itself goes
     * out without an Authorization header.
     */
    protected lateinit var accessToken: String
    /**
     * tearDown pauses, stops and destroys every controller added here, in insertion order.
     */
    protected val started = ArrayList<ActivityController<MainActivity>>()
    protected val app get() = RuntimeEnvironment.getApplication()
    protected lateinit var activity: MainActivity
    protected lateinit var call: P2PCallFragment
    protected lateinit var roomName: String

    /** What the guest's browser receives over the host's data track. */
    protected val guestInbox = CopyOnWriteArrayList<String>()
    /**
     * Null until joinGuest runs, so tearDown only disconnects a guest that was actually joined.
     */
    protected var guest: Room? = null
    protected lateinit var guestData: LocalDataTrack

    @Before
    fun setUp() {
        server = BackendStandIn(0)
        System.setProperty("gate.url", server.baseUrl() + "/")
        val login = http("POST", "/auth/google", """{"clientId":"g-1","access_token":"g-token","email":"ann@example.org"}""")
        // Walks data.tokens in the login reply; a missing key throws here and fails setUp before
        // any test runs.
        val tokens = JsonParser.parseString(login.second).asJsonObject["data"].asJsonObject["tokens"].asJsonObject
        accessToken = tokens["accessToken"].asString
        // Both tokens go into the app's DB, so the app starts already logged in.
        DB(app).saveTokens(LoginResponse.Tokens(accessToken = accessToken, refreshToken = tokens["refreshToken"].asString))
        // Granted up front, so no runtime permission prompt blocks the way to the call screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        phone = DeviceHarness(app)
    }

    /** A front and a back camera (with the sensor given, if any), added once the room screen's preview has looked for cameras. */
    protected fun addCameras(sensor: Rect? = null) {
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        // Camera id "0" faces back and id "1" faces front.
        listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT).forEach { (id, facing) ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            // The active array size is only set when a sensor rect is given; otherwise the
            // characteristics carry just the lens facing.
            if (sensor != null) shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, sensor)
            cameras.addCamera(id, characteristics)
        }
    }

    @After
    fun tearDown() {
        // Teardown order: the guest leaves first, then the activities are destroyed, then the
        // harness and the server are stopped.
        guest?.disconnect()
        started.forEach { it.pause().stop().destroy() }
        phone.close()
        server.stop()
    }

    /**
     * Returns the status code and the body; for codes of 400 and up the body is read from the
     * error stream, and a null stream gives an empty string.
     */
    protected fun http(method: String, path: String, body: String? = null): Pair<Int, String> {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        // The raw token is sent as the header value, with no scheme prefix.
        if (this::accessToken.isInitialized) c.setRequestProperty("Authorization", accessToken)
        // doOutput must be set before the output stream is opened, or the body cannot be written.
        if (body != null) { c.doOutput = true; c.outputStream.write(body.toByteArray()) }
        // Reading responseCode sends the request and waits for the reply.
        val code = c.responseCode
        val text = (if (code < 400) c.inputStream else c.errorStream)?.readBytes()?.decodeToString() ?: ""
        return code to text
    }

    /**
     * Advances the paused main looper by ms of fake time, running every task that falls due, then
     * sleeps 5 ms of real time so background threads can progress.
     */
    protected fun idle(ms: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(5)
    }

    /**
     * Polls for up to 20 s of real time; each miss advances the looper by 100 ms and sleeps. The
     * final assert checks once more, so a condition that turns true at the deadline still passes.
     */
    protected fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            if (condition()) return
            idle()
            Thread.sleep(20)
        }
        assertTrue("timed out: $what", condition())
    }

    /**
     * Depth-first: each fragment comes before its children, so screens nested in the nav host are
     * included.
     */
    private fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

    protected fun fragments() = activity.supportFragmentManager.fragments.flatMap { it.all() }

    /** From the app's start to the call screen connected to the room made on the backend. */
    protected fun startCall(rotatorType: Int = 0x40, beforeStart: () -> Unit = {}) {
        // setup() runs create, start and resume; the controller is recorded first, so tearDown
        // destroys it even if a later wait fails.
        activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        val nav = activity.findNavController(R.id.navHostFragment)
        // The navigate action is only known from the scan destination, so the test must reach that
        // screen before calling it.
        waitFor("scan") { nav.currentDestination?.id == R.id.scanFragment }
        nav.navigate(R.id.action_scanFragment_to_roomCreatorFragment)
        waitFor("room made") { DB(app).roomInfo.roomName != null && activity.findViewById<View>(R.id.btn_start_now) != null }
        roomName = DB(app).roomInfo.roomName!!
        // Gives the room screen's preview time to look for cameras before they are added, as
        // addCameras requires.
        idle(500)
        addCameras()
        phone.connect(rotatorType, 5)
        // The hook runs with the rotator connected but before the call starts.
        beforeStart()
        activity.findViewById<View>(R.id.btn_start_now).performClick()
        waitFor("call screen") { nav.currentDestination?.id == R.id.twilioCallFragment }
        // single() fails the test if there are no call fragments, or more than one.
        call = fragments().filterIsInstance<P2PCallFragment>().single()
        // The call counts as connected once the room name label shows the room made on the
        // backend.
        waitFor("connected") { call.binding.joinRoomName.text == roomName }
        // The call's tracking manager released the SDK's trackers, which holds the rotator 500 ms later: before a test counts turns.
        idle(600)
    }

    /** A guest's room listener that only takes what the video stand-in reports. */
    protected open class GuestListener : Room.Listener {
        /**
         * Every callback is a no-op, so a subclass overrides only the events it needs.
         */
        override fun onConnected(room: Room) {}
        override fun onConnectFailure(room: Room, twilioException: TwilioException) {}
        override fun onReconnecting(room: Room, twilioException: TwilioException) {}
        override fun onReconnected(room: Room) {}
        override fun onDisconnected(room: Room, twilioException: TwilioException?) {}
        override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {}
        override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {}
        override fun onRecordingStarted(room: Room) {}
        override fun onRecordingStopped(room: Room) {}
    }

    protected fun joinGuest() {
        // The data track is created before connecting so it is published through the connect
        // options.
        guestData = LocalDataTrack.create(app)
        val options = ConnectOptions.Builder("guest-token").roomName(roomName).dataTracks(listOf(guestData)).build()
        guest = Video.connect(app, options, object : GuestListener() {
            override fun onConnected(room: Room) {
                // Only participants already in the room when the guest connects are listened to;
                // listen accepts a null track.
                room.remoteParticipants.forEach { host ->
                    host.remoteDataTracks.forEach { listen(it.remoteDataTrack) }
                }
            }
        })
        // Waits until the host's screen shows the guest's view.
        waitFor("guest shown") { call.binding.secondaryContent.visibility == View.VISIBLE }
    }

    /**
     * Only string messages go to guestInbox; binary messages are ignored. Returns null when the
     * track is null.
     */
    protected fun listen(track: RemoteDataTrack?) = track?.setListener(object : RemoteDataTrack.Listener {
        override fun onMessage(remoteDataTrack: RemoteDataTrack, messageBuffer: ByteBuffer) {}
        override fun onMessage(remoteDataTrack: RemoteDataTrack, message: String) { guestInbox.add(message) }
    })

    protected fun guestSends(json: String) {
        // The 300 ms idle gives the host time to handle the message before the test checks its
        // effect.
        guestData.send(json)
        idle(300)
    }
}
