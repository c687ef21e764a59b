package app.pivo.android.meet

import android.Manifest
import android.content.ClipboardManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.content.pm.PackageManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog

/**
 * The P2P call from the app's start: tokens from the backend stand-in, Mode selection's "start now"
 * after the room is made there, and the guest played through the video service stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class P2PCallTest {

    private lateinit var server: BackendStandIn
    private lateinit var phone: DeviceHarness
    private lateinit var accessToken: String
    private val started = ArrayList<ActivityController<MainActivity>>()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var call: P2PCallFragment
    private lateinit var roomName: String

    /** What the guest's browser receives over the host's data track. */
    private val guestInbox = CopyOnWriteArrayList<String>()
    private var guest: Room? = null
    private lateinit var guestData: LocalDataTrack

    @Before
    fun setUp() {
        server = BackendStandIn(0)
        System.setProperty("gate.url", server.baseUrl() + "/")
        val login = http("POST", "/auth/google", """{"clientId":"g-1","access_token":"g-token","email":"ann@example.org"}""")
        val tokens = JsonParser.parseString(login.second).asJsonObject["data"].asJsonObject["tokens"].asJsonObject
        accessToken = tokens["accessToken"].asString
        DB(app).saveTokens(LoginResponse.Tokens(accessToken = accessToken, refreshToken = tokens["refreshToken"].asString))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        phone = DeviceHarness(app)
    }

    /** A front and a back camera, added once the room screen's preview has looked for cameras. */
    private fun addCameras() {
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT).forEach { (id, facing) ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            cameras.addCamera(id, characteristics)
        }
    }

    @After
    fun tearDown() {
        guest?.disconnect()
        started.forEach { it.pause().stop().destroy() }
        phone.close()
        server.stop()
    }

    private fun http(method: String, path: String, body: String? = null): Pair<Int, String> {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        if (this::accessToken.isInitialized) c.setRequestProperty("Authorization", accessToken)
        if (body != null) { c.doOutput = true; c.outputStream.write(body.toByteArray()) }
        val code = c.responseCode
        val text = (if (code < 400) c.inputStream else c.errorStream)?.readBytes()?.decodeToString() ?: ""
        return code to text
    }

    private fun idle(ms: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(5)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            if (condition()) return
            idle()
            Thread.sleep(20)
        }
        assertTrue("timed out: $what", condition())
    }

    private fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

    private fun fragments() = activity.supportFragmentManager.fragments.flatMap { it.all() }

    /** From the app's start to the call screen connected to the room made on the backend. */
    private fun startCall() {
        activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        val nav = activity.findNavController(R.id.navHostFragment)
        waitFor("scan") { nav.currentDestination?.id == R.id.scanFragment }
        nav.navigate(R.id.action_scanFragment_to_roomCreatorFragment)
        waitFor("room made") { DB(app).roomInfo.roomName != null && activity.findViewById<View>(R.id.btn_start_now) != null }
        roomName = DB(app).roomInfo.roomName!!
        idle(500)
        addCameras()
        phone.connect(0x40, 5)
        activity.findViewById<View>(R.id.btn_start_now).performClick()
        waitFor("call screen") { nav.currentDestination?.id == R.id.twilioCallFragment }
        call = fragments().filterIsInstance<P2PCallFragment>().single()
        waitFor("connected") { call.binding.joinRoomName.text == roomName }
    }

    private fun joinGuest() {
        guestData = LocalDataTrack.create(app)
        val options = ConnectOptions.Builder("guest-token").roomName(roomName).dataTracks(listOf(guestData)).build()
        guest = Video.connect(app, options, object : Room.Listener {
            override fun onConnected(room: Room) {
                room.remoteParticipants.forEach { host ->
                    host.remoteDataTracks.forEach { listen(it.remoteDataTrack) }
                }
            }
            override fun onConnectFailure(room: Room, twilioException: TwilioException) {}
            override fun onReconnecting(room: Room, twilioException: TwilioException) {}
            override fun onReconnected(room: Room) {}
            override fun onDisconnected(room: Room, twilioException: TwilioException?) {}
            override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {}
            override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {}
            override fun onRecordingStarted(room: Room) {}
            override fun onRecordingStopped(room: Room) {}
        })
        waitFor("guest shown") { call.binding.secondaryContent.visibility == View.VISIBLE }
    }

    private fun listen(track: RemoteDataTrack?) = track?.setListener(object : RemoteDataTrack.Listener {
        override fun onMessage(remoteDataTrack: RemoteDataTrack, messageBuffer: ByteBuffer) {}
        override fun onMessage(remoteDataTrack: RemoteDataTrack, message: String) { guestInbox.add(message) }
    })

    private fun guestSends(json: String) {
        guestData.send(json)
        idle(300)
    }

    @Test
    fun startNowOpensTheCallConnectedToTheRoomWithTheEmptyRoomPanel() {
        startCall()
        assertEquals(View.GONE, call.binding.progressView.visibility)
        assertEquals(View.VISIBLE, call.binding.roomEmptyLayout.visibility)
        assertEquals(View.GONE, call.binding.secondaryContent.visibility)
    }

    @Test
    fun guestJoinsAndLeavesAndTheThumbnailSwaps() {
        startCall()
        joinGuest()
        assertEquals(View.GONE, call.binding.roomEmptyLayout.visibility)
        fun localOnPrimary() = (call.roomViewModel.getCurrentState() as P2PRoomViewState).primaryParticipant.isLocalParticipant
        val before = localOnPrimary()
        call.binding.secondaryContent.findViewById<View>(R.id.btn_enlarge).performClick()
        waitFor("swapped") { localOnPrimary() != before }
        // Dragging the thumbnail moves it by the finger's steps.
        val thumbnail = call.binding.secondaryContent
        val x = thumbnail.x
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f).forEach { (action, at) ->
            thumbnail.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
        idle()
        assertEquals(x + 50, thumbnail.x, 1f)
        guest!!.disconnect()
        guest = null
        waitFor("guest gone") { call.binding.roomEmptyLayout.visibility == View.VISIBLE }
    }

    @Test
    fun leavingTellsTheGuestDeletesTheRoomAndReturns() {
        startCall()
        joinGuest()
        assertEquals(200, http("GET", "/rooms/token/$roomName").first)
        call.binding.leaveRoomView.performClick()
        assertEquals(R.id.modeSelectionFragment, activity.findNavController(R.id.navHostFragment).currentDestination?.id)
        waitFor("guest told") { guestInbox.any { it.contains("room-destroyed") } }
        for (i in 0 until 100) if (http("GET", "/rooms/token/$roomName").first != 404) Thread.sleep(50)
        assertEquals(404, http("GET", "/rooms/token/$roomName").first)
    }

    private fun icon(view: View) = shadowOf(view.background).createdFromResId

    private fun turns() = phone.rotator.received.count { it[2] == 0x51.toByte() || it[2] == 0x52.toByte() }

    @Test
    fun micAndCameraToggleTheTracksTheGuestReceives() {
        startCall()
        joinGuest()
        val host = guest!!.remoteParticipants.single()
        waitFor("guest sees the camera") { host.remoteVideoTracks.isNotEmpty() && host.remoteAudioTracks.isNotEmpty() }
        assertEquals(R.drawable.ic_mic_on, icon(call.binding.localAudio))
        call.binding.localAudio.performClick()
        idle(300)
        assertEquals(R.drawable.ic_mic_off, icon(call.binding.localAudio))
        assertFalse(host.remoteAudioTracks.single().isTrackEnabled)
        call.binding.localAudio.performClick()
        idle(300)
        assertEquals(R.drawable.ic_mic_on, icon(call.binding.localAudio))
        assertTrue(host.remoteAudioTracks.single().isTrackEnabled)
        call.binding.localVideo.performClick()
        idle(300)
        assertEquals(R.drawable.ic_video_off, icon(call.binding.localVideo))
        assertTrue(host.remoteVideoTracks.none { it.isTrackEnabled && it.remoteVideoTrack != null })
        call.binding.localVideo.performClick()
        waitFor("camera back") { host.remoteVideoTracks.any { it.isTrackEnabled } }
        assertEquals(R.drawable.ic_video_on, icon(call.binding.localVideo))
    }

    @Test
    fun guestAsksForControlHostAllowsAndTheGuestsArrowsTurnTheRotatorAndZoom() {
        startCall()
        joinGuest()
        guestSends("""{"type":"guest-control","data":{"command":"arrow_left"}}""")
        val before = turns()
        guestSends("""{"type":"guest-control","data":{"status":"on"}}""")
        val ask = ShadowDialog.getLatestDialog()
        ask.findViewById<View>(R.id.positive_btn).performClick()
        idle(300)
        assertTrue(guestInbox.toString(), guestInbox.any { it.contains("\"status\":\"on\"") })
        assertEquals(R.drawable.ic_guest_control_on, icon(call.binding.guestControlToggleView))
        assertEquals(before, turns())
        guestSends("""{"type":"guest-control","data":{"command":"arrow_left"}}""")
        guestSends("""{"type":"guest-control","data":{"command":"arrow_right"}}""")
        waitFor("two turns") { turns() >= before + 2 }
        guestSends("""{"type":"guest-control","data":{"command":"arrow_up"}}""")
        assertTrue(call.binding.zoomSliderView.getCurrentProgress() > 0f)
        guestSends("""{"type":"gesture","data":{"state":"start","velocity":0.25}}""")
        waitFor("gesture turn") { turns() >= before + 3 }

        // Tracking is refused while the guest has control.
        call.binding.trBodyView.performClick()
        idle(300)
        assertEquals(app.getString(R.string.call_guest_control_on_text),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(Tracking.NONE, DB(app).getTrackingType())

        // The host withdraws control: the guest is told, and arrows no longer turn the rotator.
        call.binding.guestControlToggleView.performClick()
        idle(300)
        assertTrue(guestInbox.any { it.contains("takeoff") })
        val after = turns()
        guestSends("""{"type":"guest-control","data":{"command":"arrow_left"}}""")
        idle(500)
        assertEquals(after, turns())
    }

    @Test
    fun guestControlIsGrantedWithoutAskingWhenTheRoomAllowsIt() {
        DB(app).saveRoomSettings(RoomSettings().apply { guestControlWithoutPerm = true; audioMuted = true })
        startCall()
        assertEquals(R.drawable.ic_mic_off, icon(call.binding.localAudio))
        joinGuest()
        assertFalse(guest!!.remoteParticipants.single().remoteAudioTracks.single().isTrackEnabled)
        guestSends("""{"type":"guest-control","data":{"status":"on"}}""")
        assertTrue(guestInbox.toString(), guestInbox.any { it.contains("\"status\":\"on\"") })
        assertEquals(R.drawable.ic_guest_control_on, icon(call.binding.guestControlToggleView))
    }

    @Test
    fun trackingChoiceAndZoomBySliderAndPinch() {
        startCall()
        call.binding.trFaceView.performClick()
        idle(300)
        assertEquals(Tracking.FACE, DB(app).getTrackingType())
        call.onPinch(2.0)
        idle(300)
        assertEquals(1f / 3, call.binding.zoomSliderView.getCurrentProgress(), 0.01f)
        val slider = call.binding.zoomSliderView
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idle(300)
        // The top of the slider is the largest zoom, and the camera's answer keeps it there.
        assertEquals(1f, slider.getCurrentProgress(), 0.01f)
    }
}
