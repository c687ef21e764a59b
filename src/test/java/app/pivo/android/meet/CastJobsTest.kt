package app.pivo.android.meet

import android.graphics.ImageFormat
import android.media.Image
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
import org.junit.Assert.assertNull
import org.webrtc.CameraCapturer
import org.webrtc.MediaStreamTrack
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.ui.screens.modeselection.ScanQRCodeFragment
import app.pivo.android.meet.util.DB
import com.github.nkzawa.socketio.client.Ack
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import meet.backend.BackendStandIn
import meet.socketio.SocketStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The cast screen's jobs from the app's start: errors, camera and media controls, the receiver's
 * remote commands, tracking, the rotator lost and found, with a receiver on the socket.io stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CastJobsTest {

    private lateinit var backend: BackendStandIn
    private lateinit var sockets: SocketStandIn
    private lateinit var phone: DeviceHarness
    private val started = ArrayList<ActivityController<MainActivity>>()
    private val receiverEvents = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    private var receiver: Socket? = null
    private val others = ArrayList<Socket>()

    @Before
    fun setUp() {
        backend = BackendStandIn(0)
        sockets = SocketStandIn(0, backend.baseUrl())
        backend.socketHost = sockets.url()
        System.setProperty("gate.url", backend.baseUrl() + "/")
        phone = DeviceHarness(RuntimeEnvironment.getApplication())
        DB(RuntimeEnvironment.getApplication()).saveTokens(LoginResponse.Tokens(accessToken = login(), refreshToken = "r"))
        DB(RuntimeEnvironment.getApplication()).setDialogDisplayTime(System.currentTimeMillis() / 1000) // no weekly pop-up
    }

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        receiver?.close()
        others.forEach { it.close() }
        phone.close()
        sockets.stop()
        backend.stop()
    }

    private fun post(path: String, body: String): String {
        val c = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.write(body.toByteArray())
        return c.inputStream.readBytes().decodeToString()
    }

    private fun login(): String {
        post("/auth/register", """{"email":"ann@example.org","password":"password1","passwordConfirm":"password1","firstName":"Ann","lastName":"Lee"}""")
        URL(backend.baseUrl() + "/mail/verify?email=ann@example.org").readBytes()
        val data = JsonParser.parseString(post("/auth/login", """{"email":"ann@example.org","password":"password1"}""")).asJsonObject
        return data.getAsJsonObject("data").getAsJsonObject("tokens").get("accessToken").asString
    }

    /** The receiver (what a browser showing the QR code does): waits in the room on /cast. */
    private fun openReceiver(room: String): Socket {
        val socket = IO.socket(sockets.url() + "/cast", IO.Options().apply { forceNew = true; query = "roomId=$room" })
        for (event in listOf("peer", "update", "notify", "deleteChannel")) {
            socket.on(event) { args -> receiverEvents.add(event to args[0] as JSONObject) }
        }
        socket.on(Socket.EVENT_CONNECT) {
            socket.emit("joinChannel", JSONObject().put("channelId", room).put("deviceType", "browser"))
        }
        socket.connect()
        DeviceHarness.waitFor { socket.connected() }
        if (receiver == null) receiver = socket else others.add(socket)
        return socket
    }

    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()

    /** The QR tab of Mode selection, reached from Scan as the paired rotator (or the skip) leads. */
    private fun qrScreen(activity: MainActivity): ScanQRCodeFragment {
        val nav = activity.findNavController(R.id.navHostFragment)
        DeviceHarness.waitFor { nav.currentDestination?.id == R.id.scanFragment }
        nav.navigate(R.id.action_scanFragment_to_roomCreatorFragment)
        DeviceHarness.waitFor { nav.currentDestination?.id == R.id.modeSelectionFragment }
        // Robolectric offers no camera: binding fails, and the test shows the code to the QR
        // screen's own analyzer instead.
        repeat(20) { runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        runCatching { activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 1 }
        repeat(20) { runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        return fragments(activity).filterIsInstance<ScanQRCodeFragment>().first()
    }

    private fun fragments(activity: MainActivity): List<Fragment> {
        val all = ArrayList<Fragment>()
        fun walk(list: List<Fragment>) { list.forEach { all.add(it); walk(it.childFragmentManager.fragments) } }
        walk(activity.supportFragmentManager.fragments)
        return all
    }

    /** Shows the camera a picture of the QR code: the screen's own analyzer gets its luma plane. */
    private fun showQr(screen: ScanQRCodeFragment, text: String) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val luma = ByteArray(240 * 240) { i -> if (matrix.get(i % 240, i / 240)) 0 else -1 }
        val plane = object : Image.Plane() {
            override fun getRowStride() = 240
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luma)
        }
        val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 240
            override fun getHeight() = 240
            override fun getTimestamp() = 0L
            override fun getPlanes() = arrayOf<Plane>(plane)
            override fun close() {}
            override fun getTransform() = 0
            override fun getScalingMode() = 0
        }
        val info = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(androidx.camera.core.ImageInfo::class.java)) { _, m, _ ->
            if (m.name == "getRotationDegrees") 0 else null
        }
        val proxy = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) { "getImage" -> image; "getImageInfo" -> info; "getWidth", "getHeight" -> 240; else -> null }
        } as ImageProxy
        val build = ScanQRCodeFragment::class.java.getDeclaredMethod("buildAnalyzer").apply { isAccessible = true }
        val analysis = build.invoke(screen) as ImageAnalysis
        val analyzer = ImageAnalysis::class.java.getDeclaredField("mSubscribedAnalyzer").apply { isAccessible = true }
        (analyzer.get(analysis) as ImageAnalysis.Analyzer).analyze(proxy)
    }

    private fun qr(room: String) = """{"domain":"${sockets.url()}","namespace":"cast","roomId":"$room"}"""

    /** The texts of the latest dialog once it shows; tapping the one given, if any. */
    private fun dialogText(tap: String? = null): String {
        DeviceHarness.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val texts = ArrayList<String>()
        fun walk(v: android.view.View) {
            if (v is android.widget.TextView) texts.add(v.text.toString())
            if (v is android.widget.TextView && v.text.toString() == tap) v.performClick()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        return texts.joinToString("|")
    }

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
        db.getSensitivityType(PivoSensitivity.FAST) // stored as the call's settings store the speed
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
}
