package app.pivo.android.meet

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.ui.screens.call.p2pcall.P2PCallFragment
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.mixpanel.MixpanelUtil
import com.google.gson.JsonParser
import com.mixpanel.android.mpmetrics.MPConfig
import com.sun.net.httpserver.HttpServer
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalDataTrack
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import meet.backend.BackendStandIn
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
 * The P2P call from the app's start, beyond connecting: settings menu, guest control from the host's
 * side, the guest's gestures on the rotator, the rotator's link and battery, permissions, rotation,
 * audio route and the statistics sent to analytics at the end.
 */
@RunWith(RobolectricTestRunner::class)
class CallSessionTest {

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
    private fun startCall(rotatorType: Int = 0x40, beforeStart: () -> Unit = {}) {
        activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        val nav = activity.findNavController(R.id.navHostFragment)
        waitFor("scan") { nav.currentDestination?.id == R.id.scanFragment }
        nav.navigate(R.id.action_scanFragment_to_roomCreatorFragment)
        waitFor("room made") { DB(app).roomInfo.roomName != null && activity.findViewById<View>(R.id.btn_start_now) != null }
        roomName = DB(app).roomInfo.roomName!!
        idle(500)
        addCameras()
        phone.connect(rotatorType, 5)
        beforeStart()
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

    private fun icon(view: View) = shadowOf(view.background).createdFromResId

    private fun turns() = phone.rotator.received.count { it[2] == 0x51.toByte() || it[2] == 0x52.toByte() }

    /** The rotator's hold: one degree left at the top speed. */
    private fun holds() = phone.rotator.received.count { it.contentEquals(byteArrayOf(5, -81, 0x51, 0, 1, -1)) }

    private fun swipe(dx: Float) {
        val video = call.binding.primaryContent.getVideoView()
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400f, 500f, 0))
        video.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 400f + dx, 500f, 0))
        idle(500)
    }

    @Test
    fun settingsMenuOpensBySwipeShowsTheHelpPageAndClosesOnConfirmOrSwipe() {
        startCall(rotatorType = 0x50)
        val menu = call.binding.settingsLayout.settingsLayout
        assertEquals(View.GONE, menu.visibility)
        swipe(-300f)
        assertEquals(View.VISIBLE, menu.visibility)
        // The pod type reaches the menu: a LITE pod offers no horse tracking.
        assertEquals(View.GONE, call.binding.settingsLayout.btnHorseTracking.visibility)
        call.binding.settingsLayout.helpBtn.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!, page.dataString!!.startsWith("https://help.example/"))
        call.binding.settingsLayout.confirmBtn.performClick()
        waitFor("menu closed by confirm") { menu.visibility == View.GONE }
        swipe(-300f)
        assertEquals(View.VISIBLE, menu.visibility)
        swipe(300f)
        waitFor("menu closed by swipe") { menu.visibility == View.GONE }
    }

    @Test
    fun guestControlRefusedThenOfferedByTheHostTheGuestsGesturesTurnAndHoldTheRotatorUntilWithdrawn() {
        startCall()
        joinGuest()
        // The guest's request is denied: the guest is told and its arrows do nothing.
        guestSends("""{"type":"guest-control","data":{"status":"on"}}""")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negative_btn).performClick()
        idle(300)
        assertTrue(guestInbox.toString(), guestInbox.any { it.contains("\"status\":\"off\"") })
        assertEquals(R.drawable.ic_guest_control_off, icon(call.binding.guestControlToggleView))
        val before = turns()
        guestSends("""{"type":"guest-control","data":{"command":"arrow_left"}}""")
        guestSends("""{"type":"gesture","data":{"state":"start","velocity":0.25}}""")
        idle(500)
        assertEquals(before, turns())

        // The host offers control.
        call.binding.guestControlToggleView.performClick()
        idle(300)
        assertTrue(guestInbox.toString(), guestInbox.any { it.contains("\"status\":\"on\"") })
        assertEquals(R.drawable.ic_guest_control_on, icon(call.binding.guestControlToggleView))
        // Speed 0.25 turns 30 degrees at speed 10 (half-speed byte 5); -0.05 turns right 20 at 20.
        guestSends("""{"type":"gesture","data":{"state":"start","velocity":0.25}}""")
        waitFor("gesture left") { phone.wrote(5, 0xAF, 0x51, 0, 30, 5) }
        guestSends("""{"type":"gesture","data":{"state":"start","velocity":-0.05}}""")
        waitFor("gesture right") { phone.wrote(5, 0xAF, 0x52, 0, 20, 10) }
        val holds = holds()
        guestSends("""{"type":"gesture","data":{"state":"end"}}""")
        assertEquals(holds, holds())
        idle(2500)
        waitFor("rotator held after the gesture") { holds() == holds + 1 }

        // The host withdraws control: the guest is told, and gestures no longer turn the rotator.
        call.binding.guestControlToggleView.performClick()
        idle(300)
        assertTrue(guestInbox.any { it.contains("takeoff") })
        assertEquals(R.drawable.ic_guest_control_off, icon(call.binding.guestControlToggleView))
        val after = turns()
        guestSends("""{"type":"gesture","data":{"state":"start","velocity":0.25}}""")
        idle(500)
        assertEquals(after, turns())
    }

    @Test
    fun joiningWithTheCameraOffLeavesTheMicrophoneOn() {
        DB(app).saveRoomSettings(RoomSettings().apply { videoMuted = true })
        startCall()
        waitFor("camera off") { icon(call.binding.localVideo) == R.drawable.ic_video_off }
        assertEquals(R.drawable.ic_mic_on, icon(call.binding.localAudio))
        joinGuest()
        val host = guest!!.remoteParticipants.single()
        waitFor("guest hears the host") { host.remoteAudioTracks.isNotEmpty() }
        assertTrue(host.remoteAudioTracks.single().isTrackEnabled)
        assertTrue(host.remoteVideoTracks.none { it.isTrackEnabled && it.remoteVideoTrack != null })
    }

    @Test
    fun batteryIconFollowsTheRotatorAndALostRotatorIsReconnectedFromTheSnackbar() {
        DB(app).saveTempPivoMACAddress(DeviceHarness.MAC)
        startCall()
        val battery = call.binding.batteryLevelView
        waitFor("battery full") { shadowOf(battery.drawable).createdFromResId == R.drawable.ic_pivo_battery_full }
        phone.rotator.send(5, 0xAF, 7, 0, 1, 20)
        waitFor("battery low") { shadowOf(battery.drawable).createdFromResId == R.drawable.ic_pivo_battery_low }

        val snackbar = call.binding.snackbar
        val text = snackbar.findViewById<TextView>(R.id.first_text)
        val button = snackbar.findViewById<TextView>(R.id.second_text)
        assertEquals(View.GONE, snackbar.visibility)
        phone.rotator.dropConnection()
        waitFor("lost") { snackbar.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.snackbar_disconnected_text), text.text.toString())
        assertEquals(app.getString(R.string.snackbar_reconnect_button), button.text.toString())
        // The banner is read before the button is pressed. A command still pending for the pod
        // (the hold posted when trackers are released) fails meanwhile; during the search such a
        // failure would end it as "not found".
        idle(3000)
        button.performClick()
        waitFor("reconnected") { text.text.toString() == app.getString(R.string.snackbar_reconnected_text) }
        assertTrue(PivoProSdk.getInstance().isPivoConnected)
        waitFor("snackbar gone") { snackbar.visibility == View.GONE }
    }

    @Test
    fun cameraAndMicrophoneAreAskedForOnceAndTheCallGoesOnWhenGranted() {
        startCall(beforeStart = { shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) })
        val ask = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        assertFalse(call.binding.localAudio.isEnabled)
        // Back on the screen without them, the screen does not ask again.
        started.single().pause().resume()
        idle(300)
        assertSame(ask, shadowOf(activity).lastRequestedPermission)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        waitFor("controls usable") { call.binding.localAudio.isEnabled && call.binding.localVideo.isEnabled }
        assertEquals(R.drawable.ic_mic_on, icon(call.binding.localAudio))
        joinGuest()
        val host = guest!!.remoteParticipants.single()
        waitFor("guest sees the camera") { host.remoteVideoTracks.any { it.isTrackEnabled } }
    }

    @Test
    fun theCallScreenKeepsItsViewsAndCallInPortraitAndBothLandscapes() {
        startCall()
        val controller = started.single()
        fun rotate(qualifiers: String, sensorAngle: Int) {
            call.orientationListener.onOrientationChanged(sensorAngle)
            RuntimeEnvironment.setQualifiers(qualifiers)
            controller.configurationChange()
            idle(500)
            assertSame(call, fragments().filterIsInstance<P2PCallFragment>().single())
            val b = call.binding
            listOf(b.leaveRoomView, b.localAudio, b.localVideo, b.switchCameraView, b.guestControlToggleView,
                b.trackingSelector, b.positionSelector, b.primaryContent, b.batteryLevelView, b.joinRoomName)
                .forEach { assertTrue(qualifiers, it.isAttachedToWindow && it.visibility == View.VISIBLE) }
            assertEquals(roomName, b.joinRoomName.text)
            // The slider lies across in landscape: its start is no zoom; upright, its bottom is.
            b.zoomSliderView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            idle(300)
            assertEquals(qualifiers, if (qualifiers == "+land") 0f else 1f, b.zoomSliderView.getCurrentProgress(), 0.01f)
        }
        rotate("+land", 270)
        rotate("+port", 0)
        rotate("+land", 90)
        joinGuest()
        assertEquals(1, guest!!.remoteParticipants.size)
    }

    private fun headsetReceiverRegistered() =
        shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG) }

    @Test
    fun audioGoesThroughAudioSwitchDuringTheCallAndLeavingSendsTheCallStatistics() {
        val analytics = CopyOnWriteArrayList<String>()
        val receiver = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                analytics.add(URLDecoder.decode(exchange.requestBody.readBytes().decodeToString(), "UTF-8"))
                exchange.sendResponseHeaders(200, 1)
                exchange.responseBody.use { it.write('1'.code) }
            }
            start()
        }
        try {
            MixpanelUtil.getInstance()
            MPConfig.getInstance(app).setServerURL("http://127.0.0.1:${receiver.address.port}")
            startCall()
            val audio = app.getSystemService(AudioManager::class.java)
            waitFor("call audio on") { audio.mode == AudioManager.MODE_IN_COMMUNICATION }
            assertTrue(headsetReceiverRegistered())
            val joined = System.currentTimeMillis()
            joinGuest()
            guest!!.disconnect()
            guest = null
            waitFor("guest gone") { call.binding.roomEmptyLayout.visibility == View.VISIBLE }
            val seconds = (System.currentTimeMillis() - joined) / 1000
            call.binding.localAudio.performClick()
            waitFor("mic off") { icon(call.binding.localAudio) == R.drawable.ic_mic_off }
            call.binding.leaveRoomView.performClick()
            waitFor("call audio released") { audio.mode == AudioManager.MODE_NORMAL }
            waitFor("audio switch stopped") { !headsetReceiverRegistered() }

            MixpanelUtil.getInstance().clear()
            // Each post carries its batch as base64 JSON in the form field "data".
            fun endOfCall() = analytics.map { JSONArray(Base64.getDecoder().decode(it.substringAfter("data=").substringBefore("&")).decodeToString()) }
                .flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
                .lastOrNull { it.optString("event") == "Press End Meet" }
            waitFor("statistics sent") { endOfCall() != null }
            val sent = endOfCall()!!.getJSONObject("properties")
            assertTrue(sent.toString(), sent.getString("Call Duration").toLong() in 0..seconds)
            assertEquals("Off", sent.getString("Microphone state"))
            assertEquals("On", sent.getString("Camera state"))
            assertEquals("None", sent.getString("Tracking Mode"))
            assertEquals("Off", sent.getString("Status Guest Control"))
        } finally {
            receiver.stop(0)
        }
    }
}
