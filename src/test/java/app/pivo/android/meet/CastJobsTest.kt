package app.pivo.android.meet

import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.meet.ui.screens.cast.CastFragment
import app.pivo.android.meet.ui.view.ZoomView
import org.junit.Assert.assertFalse
import org.webrtc.CameraCapturer
import org.webrtc.MediaStreamTrack
import androidx.navigation.findNavController
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.util.DB
import com.github.nkzawa.socketio.client.Ack
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The cast screen's jobs from the app's start: errors, camera and media controls, the receiver's
 * remote commands, tracking, the rotator lost and found, with a receiver on the socket.io stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CastJobsTest : CastTestBase() {

    /** From the app's start to the cast screen of the receiver's room, the rotator connected. */
    private fun castScreen(activity: MainActivity, room: String = "room1"): CastFragment {
        DB(activity).castOnBoardingDone(true)
        val screen = qrScreen(activity)
        phone.connect(0x40, 5)
        showQr(screen, qr(room))
        val nav = activity.findNavController(R.id.navHostFragment)
        waitLong { nav.currentDestination?.id == R.id.castFragment }
        return fragments(activity).filterIsInstance<CastFragment>().first()
    }

    /** The receiver answers the phone's offer and gives its candidate: the peers are connected. */
    private fun connectReceiver(activity: MainActivity) {
        waitLong { receiverEvents.any { it.first == "update" && it.second.getString("type") == "offer" } }
        val offer = receiverEvents.first { it.first == "update" && it.second.getString("type") == "offer" }.second
        receiver!!.emit("update", JSONObject().put("type", "answer")
            .put("data", JSONObject().put("type", "answer").put("sdp", offer.getJSONObject("data").getString("sdp"))))
        receiver!!.emit("update", JSONObject().put("type", "candidate").put("data", candidate))
        DeviceHarness.waitFor { activity.findViewById<View>(R.id.room_empty_layout).visibility != View.VISIBLE }
    }

    private val candidate = JSONObject().put("sdpMid", "0").put("sdpMLineIndex", 0).put("candidate", "candidate:2 1 udp 1 127.0.0.1 9 typ host")

    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    private fun helper(cast: CastFragment) = field(cast.viewModel.callManager, "_peerHelper")!!

    private fun camera(cast: CastFragment) = field(helper(cast), "captureAndroid") as CameraCapturer

    /** A remote command from the receiver, and what the camera must come to. */
    private fun command(json: JSONObject, done: () -> Boolean) {
        receiver!!.emit("command", json)
        DeviceHarness.waitFor(done)
    }

    /** Waits up to three times as long as DeviceHarness.waitFor: the first screens of a run are slow. */
    private fun waitLong(condition: () -> Boolean) {
        repeat(2) { if (!condition()) runCatching { DeviceHarness.waitFor(condition) } }
        DeviceHarness.waitFor(condition)
    }

    private fun notices(msg: String) = receiverEvents.count { it.first == "notify" && it.second.optString("msg") == msg }

    private fun touch(view: View) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun controlsAndRemoteCommandsReachTheCameraAndTheReceiverIsTold() {
        openReceiver("room1")
        val activity = start()
        val cast = castScreen(activity)
        connectReceiver(activity)
        val camera = camera(cast)

        activity.findViewById<View>(R.id.switch_camera_view).performClick()
        DeviceHarness.waitFor { !camera.isFront && !cast.frontCamera }

        // Mic and camera off, then on again: the tracks follow and the receiver is told each time.
        activity.findViewById<View>(R.id.local_audio).performClick()
        activity.findViewById<View>(R.id.local_video).performClick()
        DeviceHarness.waitFor { notices("MIC_OFF") == 1 && notices("CAM_OFF") == 1 }
        assertFalse((field(helper(cast), "_localAudioTrack") as MediaStreamTrack).enabled())
        assertFalse((field(helper(cast), "_localVideoTrack") as MediaStreamTrack).enabled())
        activity.findViewById<View>(R.id.local_audio).performClick()
        activity.findViewById<View>(R.id.local_video).performClick()
        DeviceHarness.waitFor { notices("MIC_ON") == 1 && notices("CAM_ON") == 1 }
        assertTrue((field(helper(cast), "_localVideoTrack") as MediaStreamTrack).enabled())

        // Brightness slider to the top; zoom slider to the top, then a pinch to 2.
        activity.findViewById<View>(R.id.brightnessToggle_view).performClick()
        touch(activity.findViewById(R.id.brightnessSlider_view))
        assertEquals(100, camera.brightness)
        val zoomSlider = activity.findViewById<ZoomView>(R.id.zoomSlider_view)
        touch(zoomSlider)
        assertEquals(4.0, camera.zoom, 0.01)
        cast.onPinch(2.0)
        assertEquals(2.0, camera.zoom, 0.01)
        assertEquals(1f / 3, zoomSlider.getCurrentProgress(), 0.01f)

        // The receiver's commands act on the camera.
        // Asked with an ack, the phone answers with the camera's brightness and zoom.
        val answer = arrayOfNulls<JSONObject>(1)
        receiver!!.emit("command", arrayOf<Any>(JSONObject().put("command", "zoom_in")), Ack { answer[0] = it.getOrNull(0) as? JSONObject ?: JSONObject() })
        DeviceHarness.waitFor { answer[0] != null }
        assertEquals(2.5, answer[0]!!.getDouble("zoom"), 0.01)
        assertEquals(100, answer[0]!!.getInt("brightness"))
        command(JSONObject().put("command", "zoom_out")) { camera.zoom == 2.0 }
        command(JSONObject().put("command", "brightness").put("value", 0.3)) { camera.brightness == 30 }
        command(JSONObject().put("command", "zoom").put("value", 3.0)) { camera.zoom == 3.0 }
        command(JSONObject().put("command", "expose").put("x", 100).put("y", 25).put("width", 200).put("height", 100)) {
            camera.exposurePoint == android.graphics.PointF(0.5f, 0.25f)
        }
        command(JSONObject().put("command", "unlock_exposure")) { camera.exposurePoint == null }
        // The zoom arrow also moves the slider: zoom 3.5 is progress 5/6.
        receiver!!.emit("command", JSONObject().put("command", "arrow_up"))
        DeviceHarness.waitFor { camera.zoom == 3.5 && Math.abs(zoomSlider.getCurrentProgress() - 5f / 6) < 0.01f }

        // Paused, the receiver hears mic and camera go off and tracking stops; resumed, both come back.
        started[0].pause()
        DeviceHarness.waitFor { notices("MIC_OFF") == 2 && notices("CAM_OFF") == 2 }
        assertEquals(Tracking.NONE, PivoProSdk.getInstance().currentTrackingType)
        started[0].resume()
        DeviceHarness.waitFor { notices("MIC_ON") == 2 && notices("CAM_ON") == 2 }
    }

    @Test
    fun aFullRoomShowsItsDialogAndOkGoesBack() {
        openReceiver("room1")
        openReceiver("room1")
        val activity = start()
        castScreen(activity)
        val t = dialogText(tap = app.getString(R.string.btn_ok))
        assertTrue(t, t.contains(app.getString(R.string.call_room_full_text)))
        DeviceHarness.waitFor { activity.findNavController(R.id.navHostFragment).currentDestination?.id == R.id.modeSelectionFragment }
    }

    @Test
    fun aFailedPeerConnectionAndALostSocketShowTheirDialogs() {
        openReceiver("room1")
        val activity = start()
        castScreen(activity)
        connectReceiver(activity)
        val nav = activity.findNavController(R.id.navHostFragment)

        // The receiver withdraws its only candidate: the peer connection fails; OK stays.
        receiver!!.emit("update", JSONObject().put("type", "remove-candidates")
            .put("data", JSONObject().put("candidates", org.json.JSONArray().put(candidate))))
        var t = dialogText(tap = app.getString(R.string.btn_ok))
        assertTrue(t, t.contains(app.getString(R.string.call_connection_failed_description)))
        DeviceHarness.waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
        assertEquals(R.id.castFragment, nav.currentDestination?.id)

        // The signalling server goes away: its dialog's OK leaves the screen.
        sockets.stop()
        t = dialogText(tap = app.getString(R.string.btn_ok))
        assertTrue(t, t.contains(app.getString(R.string.call_connection_failed_description)))
        DeviceHarness.waitFor { nav.currentDestination?.id == R.id.modeSelectionFragment }
    }

    @Test
    fun aLostRotatorShowsTheSnackbarAndReconnectFindsIt() {
        openReceiver("room1")
        val activity = start()
        castScreen(activity)
        DB(activity).saveTempPivoMACAddress(DeviceHarness.MAC) // as the Scan screen keeps it
        val first = activity.findViewById<android.widget.TextView>(R.id.snackbar_first_text)
        val second = activity.findViewById<android.widget.TextView>(R.id.snackbar_second_text)

        phone.rotator.dropConnection()
        DeviceHarness.waitFor { first.text == app.getString(R.string.snackbar_disconnected_text) }
        assertEquals(app.getString(R.string.snackbar_reconnect_button), second.text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.top_snackbar_layout).visibility)

        val before = phone.rotator.received.size
        second.performClick()
        DeviceHarness.waitFor { first.text == app.getString(R.string.snackbar_reconnected_text) }
        DeviceHarness.waitFor { activity.findViewById<View>(R.id.top_snackbar_layout).visibility != View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.battery_level_layout).visibility)
        receiver!!.emit("command", JSONObject().put("command", "arrow_right"))
        DeviceHarness.waitFor { phone.rotator.received.drop(before).any { it[2] == 0x52.toByte() && it[4] == 10.toByte() } }
    }
    /** The camera's 1280x720 NV21 picture: dark, with a bright 200 px square at (x, y) unless x < 0. */
    private fun frame(x: Int, y: Int): ByteArray {
        val nv21 = ByteArray(1280 * 720 * 3 / 2) { i -> if (i < 1280 * 720) 16 else -128 }
        if (x >= 0) for (row in y until y + 200) for (col in x until x + 200) nv21[row * 1280 + col] = -1
        return nv21
    }

    private fun sdk(name: String) = field(PivoProSdk.getInstance(), name)

    private fun turns() = phone.rotator.received.count { it[2] == 0x51.toByte() || it[2] == 0x52.toByte() }

    private fun drag(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2, y2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0))
    }

    @Test
    fun trackingSettingsAFaceAndAPickedObjectMoveTheRotatorAndTheCamera() {
        val db = DB(app)
        db.saveSensitivityType(PivoSensitivity.FAST) // stored as the call's settings store the speed
        db.enablePredictiveFollow(true)
        db.enableTrackingExposure(true)
        db.enableAutoZoom(true)
        openReceiver("room1")
        val activity = start()
        val cast = castScreen(activity)
        waitLong { runCatching { camera(cast) }.isSuccess }
        val camera = camera(cast)
        // The stored speed and predictive follow reach the tracking SDK; a position picked on screen too.
        DeviceHarness.waitFor { sdk("sensitivityMode").toString() == "FAST" && sdk("predictiveFollowEnabled") == true }
        activity.findViewById<View>(R.id.position_cntrl_view).performClick()
        activity.findViewById<View>(R.id.trPositionLeftView).performClick()
        DeviceHarness.waitFor { sdk("positionType") == PositionType.LEFT }
        assertEquals(PositionType.LEFT, db.getPositionType())

        // Face tracking on the camera's frames: the rotator turns to the face and exposure is metered on it.
        activity.findViewById<View>(R.id.tracking_cntrl_view).performClick()
        activity.findViewById<View>(R.id.trFaceView).performClick()
        DeviceHarness.waitFor { cast.tracking == Tracking.FACE }
        DeviceHarness.waitFor { camera.captureFrame(frame(100, 60)); turns() > 0 && camera.exposurePoint != null }
        // Auto zoom: with no face for two seconds the camera zooms out step by step.
        cast.onPinch(3.0)
        DeviceHarness.waitFor { camera.captureFrame(frame(-1, 0)); camera.zoom < 3.0 }

        // Object tracking: a region picked on the overlay is followed on the next frames.
        activity.findViewById<View>(R.id.tracking_cntrl_view).performClick()
        activity.findViewById<View>(R.id.trObjectView).performClick()
        DeviceHarness.waitFor { cast.tracking == Tracking.OBJECT }
        camera.captureFrame(frame(100, 60))
        val overlay = activity.findViewById<View>(R.id.large_tracking_overlay)
        drag(overlay, overlay.width * 0.1f, overlay.height * 0.1f, overlay.width * 0.3f, overlay.height * 0.3f)
        val before = turns()
        DeviceHarness.waitFor { camera.captureFrame(frame(100, 60)); turns() > before }
        assertEquals(Tracking.OBJECT, PivoProSdk.getInstance().currentTrackingType)
    }

    @Test
    fun exposureIsAimedAgainAfterTheTargetIsLostAtZeroAndAFrameAfterTheViewIsGoneIsDropped() {
        DB(app).enableTrackingExposure(true)
        openReceiver("room1")
        val activity = start()
        val cast = castScreen(activity)
        waitLong { runCatching { camera(cast) }.isSuccess }
        val camera = camera(cast)
        DeviceHarness.waitFor { cast.trackingExposureEnabled }
        fun settle() { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // The person is lost at zero, then found: exposure is aimed at it.
        cast.personTrackerListener.onTracking(null, 1280, 720)
        settle()
        cast.personTrackerListener.onTracking(Rect(100, 60, 300, 260), 1280, 720)
        DeviceHarness.waitFor { camera.exposurePoint != null }
        // Lost at zero again, then an object box: exposure is aimed at its centre (400, 360).
        cast.exposureFrequencyUpdate = 0
        cast.personTrackerListener.onTracking(null, 1280, 720)
        settle()
        cast.actionTrackerListener.onTracking(300, 300, 200, 120, 1280, 720)
        DeviceHarness.waitFor { camera.exposurePoint?.x == 400f / 1280 }
        // With the view destroyed while the screen is still attached, a camera frame is dropped.
        cast.parentFragmentManager.beginTransaction().detach(cast).commitNow()
        camera.captureFrame(frame(100, 60))
    }
}
