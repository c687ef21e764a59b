package app.pivo.android.meet

import android.Manifest
import android.content.ClipboardManager
import android.graphics.Rect
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.meet.ui.screens.call.p2pcall.ActionTrackerListener
import app.pivo.android.meet.ui.screens.call.p2pcall.BodyTrackingListener
import app.pivo.android.meet.ui.screens.call.p2pcall.P2PCallFragment
import app.pivo.android.meet.ui.viewmodel.impl.P2PCallViewModelImpl
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.tracking.TrackingManager
import app.pivo.android.meet.videosdk.P2PCallManager
import com.twilio.video.Camera2Capturer
import com.twilio.video.ConnectOptions
import com.twilio.video.Room
import com.twilio.video.Video
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import tvi.webrtc.JavaI420Buffer
import tvi.webrtc.VideoFrame

/**
 * The P2P call's controls from the app's start: the rotator connected on Scan, the room made on the
 * backend stand-in, frames given to the video stand-in's camera, and what reached the screen, the
 * camera, the rotator stand-in and the guest.
 */
@RunWith(RobolectricTestRunner::class)
class CallControlsTest : CallTestBase() {

    /**
     * Guest rooms opened by guest() during a test, disconnected after it so they do not outlast
     * the test.
     */
    private val guests = ArrayList<Room>()

    @Before
    fun grantStorageAndBluetooth() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
    }

    @After
    fun disconnectGuests() {
        guests.forEach { it.disconnect() }
    }

    /**
     * Looked up again on each use, so it always follows the current activity.
     */
    private val nav get() = activity.findNavController(R.id.navHostFragment)

    /** From the app's start: the rotator of this type connected on Scan, then Mode selection with the room made. */
    private fun startAtRoomMaker(typeCode: Int) {
        activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        // The connect button must be shown, not just present, before it is clicked.
        waitFor("scan") { nav.currentDestination?.id == R.id.scanFragment && activity.findViewById<View>(R.id.connectButton)?.isShown == true }
        // The licence is passed before the rotator advertises.
        phone.licencePassed()
        phone.advertise(typeCode, 5)
        activity.findViewById<View>(R.id.connectButton).performClick()
        waitFor("rotator found") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_view).performClick()
        waitFor("room made") {
            // Waits for all three: the screen, a stored room name, and the start button. Clicking
            // start too early would race the room's creation.
            nav.currentDestination?.id == R.id.modeSelectionFragment && DB(app).roomInfo.roomName != null &&
                activity.findViewById<View>(R.id.btn_start_now) != null
        }
        roomName = DB(app).roomInfo.roomName!!
        idle(500)
        addCameras(Rect(0, 0, 3200, 2400))
    }

    private fun startNow() {
        activity.findViewById<View>(R.id.btn_start_now).performClick()
        waitFor("call screen") { nav.currentDestination?.id == R.id.twilioCallFragment }
        // single() fails if no call fragment, or more than one, is attached.
        call = fragments().filterIsInstance<P2PCallFragment>().single()
    }

    /** The call connected, and the view model's delayed tracking set-up done. */
    private fun startCallFromScan(typeCode: Int = 0x10) {
        startAtRoomMaker(typeCode)
        startNow()
        waitFor("connected") { call.binding.joinRoomName.text == roomName }
        // Waits until the joined room's name is on screen, then 2.1 s more for the delayed
        // tracking set-up, so tracking taps are not lost.
        idle(2100)
    }

    private fun guest(): Room {
        val options = ConnectOptions.Builder("guest-token").roomName(roomName).build()
        return Video.connect(app, options, GuestListener()).also { guests.add(it) }
    }

    /** The call's camera, the video stand-in's capturer that the host's local track takes frames from. */
    private fun camera(): Camera2Capturer {
        // Reads private fields by name: renaming p2PCallManager or cameraCapturer breaks every
        // test that uses the camera. The capturer is read fresh on each call, so its cameraId
        // reflects a camera switch.
        val manager = P2PCallViewModelImpl::class.java.getDeclaredField("p2PCallManager")
            .apply { isAccessible = true }.get(call.roomViewModel) as P2PCallManager
        return manager.localParticipantManager.javaClass.getDeclaredField("cameraCapturer")
            .apply { isAccessible = true }.get(manager.localParticipantManager) as Camera2Capturer
    }

    /** What the camera's last capture request update sets for key, applied to a request of the opened camera. */
    private fun <T> requested(key: CaptureRequest.Key<T>): T? {
        var device: CameraDevice? = null
        // A null handler delivers the callback on this thread's looper, so idle() below runs
        // onOpened. If it has not run, device stays null and the !! throws.
        app.getSystemService(CameraManager::class.java).openCamera(camera().cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) { device = camera }
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
        }, null)
        idle()
        val builder = device!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        // Applies the update to a preview template from the same camera id. Keys that neither the
        // template nor the update sets read back null.
        camera().lastCaptureRequestUpdate.apply(builder)
        device!!.close()
        return builder.get(key)
    }

    /** A grey 320x240 frame with a bright square at (x, y); the face stand-in finds bright regions. */
    private fun frame(x: Int, y: Int, size: Int): VideoFrame {
        val buffer = JavaI420Buffer.allocate(W, H)
        val luma = buffer.dataY
        // Writes only the Y plane, indexing row * W + col, which assumes a Y stride of W. The
        // square is 250. The background is 60 to 99 in a texture, for example 60 + (7 + 13) % 40 =
        // 80 at column 1, row 1. A size of 0 gives a frame with no square.
        for (row in 0 until H) for (col in 0 until W) {
            val inside = col >= x && col < x + size && row >= y && row < y + size
            luma.put(row * W + col, (if (inside) 250 else 60 + (col * 7 + row * 13) % 40).toByte())
        }
        return VideoFrame(buffer, 0, SystemClock.elapsedRealtimeNanos())
    }

    /**
     * Each entry is one recorded command. Byte 2 of 0x51 or 0x52 marks a turn: the guest gesture
     * test expects 0x51 for left and 0x52 for right. The list covers every turn received since the
     * rotator connected.
     */
    private fun turns() = phone.rotator.received.filter { it[2] == 0x51.toByte() || it[2] == 0x52.toByte() }

    /** Shows the frame to the camera until the rotator takes one more turn command, and returns it. */
    private fun turnFor(frame: VideoFrame): ByteArray {
        // Keeps feeding the same frame until the count grows, so this waits on tracking rather
        // than on a single frame. If several turns arrive, the first new one is returned.
        val before = turns().size
        waitFor("a turn") { camera().captureFrame(frame); turns().size > before }
        return turns()[before]
    }

    /** Opens the settings menu with a swipe, taps there, and confirms. */
    private fun inSettings(vararg taps: View) {
        // The left swipe opens the settings menu, so each tap lands on a visible control. The
        // confirm and the 500 ms idle close it and let the change apply.
        call.onSwipeLeft()
        taps.forEach { it.performClick() }
        call.binding.settingsLayout.confirmBtn.performClick()
        idle(500)
    }

    @Test
    fun theScreenShowsConnectingUntilTheRoomAnswersAndCopiesTheRoomsLink() {
        startAtRoomMaker(0x10)
        activity.findViewById<View>(R.id.btn_start_now).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        // One task at a time until the call screen is up, before the room's answer is taken.
        for (i in 0 until 2000) {
            val screen = fragments().filterIsInstance<P2PCallFragment>().firstOrNull()
            if (screen?.isResumed == true) { call = screen; break }
            if (looper.isIdle) Thread.sleep(10)
            looper.runOneTask()
        }
        assertEquals(View.VISIBLE, call.binding.progressView.visibility)
        assertEquals("", call.binding.joinRoomName.text.toString())
        waitFor("connected") { call.binding.joinRoomName.text == roomName }
        assertEquals(View.GONE, call.binding.progressView.visibility)

        call.binding.btnCopyLink.performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("https://meet.example/$roomName", clip.getItemAt(0).text.toString())
    }

    @Test
    fun aFullRoomRefusesTheHostTheDialogSaysSoAndOkReturnsToModeSelection() {
        startAtRoomMaker(0x10)
        // Two guests join before the host starts, so the host's connection is the one refused.
        guest()
        guest()
        startNow()
        waitFor("failure dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.desc_text)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.call_connection_failed_description), dialog.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(app.getString(R.string.general_unknown_error_description), dialog.findViewById<TextView>(R.id.desc_text).text.toString())
        // Back in the lobby behind the dialog.
        assertEquals(View.VISIBLE, call.binding.progressView.visibility)
        // The room name is not shown, so the host never joined.
        assertNotEquals(roomName, call.binding.joinRoomName.text.toString())
        dialog.findViewById<View>(R.id.positive_btn).performClick()
        waitFor("mode selection") { nav.currentDestination?.id == R.id.modeSelectionFragment }
    }

    @Test
    fun switchCameraMovesTheCapturerToTheBackCameraAndTheGuestKeepsSeeingIt() {
        startCallFromScan()
        val guest = guest()
        waitFor("guest sees the camera") { guest.remoteParticipants.singleOrNull()?.remoteVideoTracks?.firstOrNull()?.remoteVideoTrack != null }
        val seen = CopyOnWriteArrayList<VideoFrame>()
        guest.remoteParticipants.single().remoteVideoTracks.single().remoteVideoTrack!!.addSink { seen.add(it) }
        // The capturer starts on camera id "1" and must move to "0" without the guest losing the
        // track.
        assertEquals("1", camera().cameraId)
        call.binding.switchCameraView.performClick()
        idle(300)
        assertEquals("0", camera().cameraId)
        val picture = frame(100, 100, 20)
        camera().captureFrame(picture)
        // The guest's sink must receive a frame captured after the switch, so the track survived
        // it.
        assertTrue(seen.contains(picture))
    }

    @Test
    fun faceTrackingTurnsTheRotatorAndTheScreenPositionAndSpeedChangeTheTurn() {
        startCallFromScan(0x10)
        // A RED rotator has no frenzy speed.
        assertEquals(View.GONE, call.binding.settingsLayout.btnFrenzy.visibility)
        call.binding.trFaceView.performClick()
        idle(300)
        assertEquals(Tracking.FACE, PivoProSdk.getInstance().currentTrackingType)

        // A face right of the centre: the left and right screen positions turn opposite ways.
        val offCentre = frame(175, 100, 30)
        call.binding.trPositionLeftView.performClick()
        idle(300)
        val forLeft = turnFor(offCentre)
        call.binding.trRightPositionView.performClick()
        idle(300)
        val forRight = turnFor(offCentre)
        // Byte 2 is the turn direction, so the two screen positions must turn opposite ways for
        // the same face.
        assertNotEquals(forLeft[2], forRight[2])

        val normal = turnFor(offCentre)[5]
        inSettings(call.binding.settingsLayout.btnSlow)
        assertEquals(app.getString(R.string.call_settings_speed_slow), call.binding.settingsLayout.trackingSpeedDescription.text.toString())
        // Byte 5 differs with the speed setting: slow must give a larger value than the default
        // here, and the gold rotator's frenzy a smaller one.
        assertTrue(turnFor(offCentre)[5] > normal)
    }

    private fun overlay() = call.binding.primaryContent.trackingOverlay

    /** Draws the frame region (a front camera's picture: mirrored) on the overlay with a finger. */
    private fun draw(region: Rect) {
        // sx and sy scale frame pixels to overlay pixels. x is mirrored as width - x * sx: on a
        // 640-wide overlay, sx is 2 and the region's right edge 240 lands at 640 - 480 = 160. The
        // finger goes down at the top-right and moves to the bottom-left, where it lifts.
        val sx = overlay().width / W.toFloat()
        val sy = overlay().height / H.toFloat()
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to (region.right to region.top), MotionEvent.ACTION_MOVE to (region.left to region.bottom),
            MotionEvent.ACTION_UP to (region.left to region.bottom)).forEach { (action, point) ->
            overlay().dispatchTouchEvent(MotionEvent.obtain(t, t, action, overlay().width - point.first * sx, point.second * sy, 0))
        }
    }

    @Test
    fun objectDrawnOnTheOverlayIsFollowedByTheRotatorAndMetersTheExposure() {
        startCallFromScan()
        assertTrue(call.binding.settingsLayout.exposureSwitchView.isChecked)
        call.binding.trObjectView.performClick()
        idle(300)
        val still = frame(200, 60, 40)
        // A frame reaches the overlay before drawing. The overlay must have a width, or draw()
        // would scale to zero.
        camera().captureFrame(still)
        idle(300)
        assertTrue(overlay().width > 0)
        // The drawn box matches the square in the still frame exactly.
        draw(Rect(200, 60, 240, 100))
        idle(300)
        assertEquals(Tracking.OBJECT, DB(app).getTrackingType())
        // The tracker stand-in reports the box off the centre: the rotator turns to it.
        turnFor(still)
        assertEquals(Tracking.OBJECT, PivoProSdk.getInstance().currentTrackingType)
        // The exposure is metered on that box: its centre (220, 80), in sensor pixels.
        waitFor("exposure on the box") {
            camera().captureFrame(still)
            // The box's centre (220, 80) times the sensor's scale of 10 gives (2200, 800). A frame
            // is captured on every check so the camera keeps receiving updates.
            requested(CaptureRequest.CONTROL_AE_REGIONS)?.single()?.rect?.contains(2200, 800) == true
        }

        inSettings(call.binding.settingsLayout.exposureSwitchView)
        // The exposure switch started checked, so tapping it turns metering off, and the AE
        // regions must read back null.
        waitFor("exposure unlocked") { camera().captureFrame(still); requested(CaptureRequest.CONTROL_AE_REGIONS) == null }
    }

    @Test
    fun exposureIsMeteredAgainAfterACallbackAtZeroWithoutABoxOrFrameSize() {
        startCallFromScan()
        // Frame metadata for the 320x240 frame, handed to the listeners in place of a real
        // frame's.
        val size = FrameMetadata.Builder().setWidth(W).setHeight(H).build()
        // Idles, then sleeps 100 ms so work on background threads can post back, then idles again.
        fun settle() { idle(); Thread.sleep(100); idle() }
        // Body tracking loses the target at zero, then finds it: exposure is metered on it.
        call.frameMetadata = size
        // A null box reports the body as lost before it is found again.
        BodyTrackingListener(call).onTracking(null, W, H)
        settle()
        BodyTrackingListener(call).onTracking(Rect(40, 40, 80, 80), W, H)
        waitFor("exposure on the body") { requested(CaptureRequest.CONTROL_AE_REGIONS) != null }
        // An object box at zero before the frame size is known, then with it: metered on its centre (220, 80).
        call.exposureFrequencyUpdate = 0
        call.frameMetadata = null
        ActionTrackerListener(call).onTracking(200, 60, 40, 40, W, H)
        settle()
        call.frameMetadata = size
        ActionTrackerListener(call).onTracking(200, 60, 40, 40, W, H)
        waitFor("exposure on the object") { requested(CaptureRequest.CONTROL_AE_REGIONS)?.single()?.rect?.contains(2200, 800) == true }
    }

    @Test
    fun aPickedObjectRegionIsSetUpOnceWhenFramesArriveBeforeTheTrackerThreadRuns() {
        // Uses the manager on its own, without a call screen, so only the order of its handler's
        // work is tested.
        val manager = TrackingManager(app)
        val thread = TrackingManager::class.java.getDeclaredField("handler").apply { isAccessible = true }.get(manager) as Handler
        val gate = CountDownLatch(1)
        // Blocks the tracker thread, so the target and both frames queue up behind this task
        // before any of them runs.
        thread.post { gate.await() }
        manager.onObjectTargetSelected(Rect(200, 60, 240, 100))
        repeat(2) { manager.onFrame(frame(200, 60, 40), FrameMetadata.Builder().setWidth(W).setHeight(H).build()) }
        gate.countDown()
        val done = CountDownLatch(1)
        // The handler runs tasks in order, so this marker runs only after the queued target and
        // frames. The 10 s wait then fails the test if the thread never drains.
        thread.post { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        manager.onDestroy()
        // No second set-up ran without the region.
        assertTrue(ShadowLog.getLogsForTag("PivoProSdk").none { it.msg.contains("null") })
    }

    @Test
    fun bodyAndHorseTrackingAreSetUpOnTheRotatorsSdk() {
        startCallFromScan()
        call.binding.trBodyView.performClick()
        idle(300)
        assertEquals(Tracking.BODY, PivoProSdk.getInstance().currentTrackingType)
        // The description line reads the body tracking text once body tracking is picked.
        assertEquals(app.getString(R.string.call_settings_body_tracking_description), call.binding.settingsLayout.trackingDescView.text.toString())
        inSettings(call.binding.settingsLayout.btnHorseTracking)
        assertEquals(Tracking.HORSE, PivoProSdk.getInstance().currentTrackingType)
        // The horse choice is both set on the SDK and saved in DB.
        assertEquals(Tracking.HORSE, DB(app).getTrackingType())
        call.binding.trOffView.performClick()
        idle(300)
        assertEquals(Tracking.NONE, PivoProSdk.getInstance().currentTrackingType)
    }

    @Test
    fun predictiveFollowKeepsTurningAfterTheFaceIsLostAndWithoutItTheRotatorHolds() {
        startCallFromScan()
        call.binding.trFaceView.performClick()
        idle(300)
        val face = frame(260, 100, 30)
        // Size 0 leaves the frame with no square, so tracking sees nothing.
        val nothing = frame(0, 0, 0)
        // Without predictive follow, losing the face holds the rotator (a one-degree turn).
        turnFor(face)
        val lost = turns().size
        // Byte 4 holds the degrees. Only turns after the face was lost are checked, and a hold is
        // the 1-degree turn.
        waitFor("hold") { camera().captureFrame(nothing); turns().drop(lost).any { it[4].toInt() == 1 } }

        inSettings(call.binding.settingsLayout.predictiveSwitchView)
        assertTrue(DB(app).predictiveFollowEnabled())
        turnFor(face)
        val lostAgain = turns().size
        // Thirty empty frames about 20 ms apart give the tracker time to hold, if it were going
        // to.
        repeat(30) { camera().captureFrame(nothing); idle(); Thread.sleep(20) }
        assertTrue(turns().drop(lostAgain).none { it[4].toInt() == 1 })
    }

    @Test
    fun autoZoomIsOnAtFirstZoomsTheCameraInOnASmallFaceAndStopsWhenTurnedOff() {
        startCallFromScan()
        assertTrue(call.binding.settingsLayout.autoZoomSwitchView.isChecked)
        call.binding.trFaceView.performClick()
        idle(300)
        // A 12-pixel square is small enough that auto-zoom must zoom in on it.
        val small = frame(150, 110, 12)
        waitFor("zoomed in") { camera().captureFrame(small); call.binding.zoomSliderView.getCurrentProgress() > 0f }
        val crop = requested(CaptureRequest.SCALER_CROP_REGION)!!
        // A crop narrower than the 3200-pixel sensor width from addCameras means the camera zoomed
        // in.
        assertTrue(crop.toString(), crop.width() < 3200)

        inSettings(call.binding.settingsLayout.autoZoomSwitchView)
        assertEquals(false, DB(app).autoZoomEnabled())
        val zoom = call.binding.zoomSliderView.getCurrentProgress()
        // Forty more small-face frames, 50 ms apart, must leave the slider where it was once
        // auto-zoom is off.
        repeat(40) { camera().captureFrame(small); idle(50) }
        assertEquals(zoom, call.binding.zoomSliderView.getCurrentProgress())
    }

    @Test
    fun aGoldRotatorOffersTheFrenzySpeedAndHorseTracking() {
        startCallFromScan(0x40)
        assertEquals(View.VISIBLE, call.binding.settingsLayout.btnFrenzy.visibility)
        assertEquals(View.VISIBLE, call.binding.settingsLayout.btnHorseTracking.visibility)
        call.binding.trFaceView.performClick()
        idle(300)
        val face = frame(260, 100, 30)
        val normal = turnFor(face)[5]
        inSettings(call.binding.settingsLayout.btnFrenzy)
        // Frenzy gives a smaller byte 5 than the default speed for the same face.
        assertTrue(turnFor(face)[5] < normal)
    }

    @Test
    fun aLiteRotatorHidesFrenzyAndHorseAndDropsASavedHorseTracking() {
        // Saves horse tracking before the start, so the lite rotator's start must drop it to NONE.
        DB(app).saveTrackingType(Tracking.HORSE)
        startCallFromScan(0x50)
        assertEquals(Tracking.NONE, DB(app).getTrackingType())
        assertEquals(View.GONE, call.binding.settingsLayout.btnFrenzy.visibility)
        assertEquals(View.GONE, call.binding.settingsLayout.btnHorseTracking.visibility)
        // Opens the tracking selector, which lists face tracking but not horse tracking.
        call.binding.trackingSelector.performClick()
        idle(500)
        assertEquals(View.VISIBLE, call.binding.trFaceView.visibility)
        assertNotEquals(View.VISIBLE, call.binding.trHorseView.visibility)
    }

    companion object {
        private const val W = 320
        private const val H = 240
    }
}
