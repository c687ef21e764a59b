package app.pivo.android.meet

import android.app.Activity
import android.graphics.ImageFormat
import android.media.Image
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.ui.screens.modeselection.ScanQRCodeFragment
import app.pivo.android.meet.util.DB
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
import org.robolectric.shadows.ShadowDialog

/**
 * Cast by QR and casting from the app's start, with the backend and socket.io stand-ins on loopback
 * and a receiver: a second socket.io client in the room.
 */
@RunWith(RobolectricTestRunner::class)
class CastTest {

    private lateinit var backend: BackendStandIn
    private lateinit var sockets: SocketStandIn
    private lateinit var phone: DeviceHarness
    private val started = ArrayList<ActivityController<MainActivity>>()
    private val receiverEvents = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    private var receiver: Socket? = null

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
    private fun openReceiver(room: String) {
        val socket = IO.socket(sockets.url() + "/cast", IO.Options().apply { forceNew = true; query = "roomId=$room" })
        for (event in listOf("peer", "update", "notify", "deleteChannel")) {
            socket.on(event) { args -> receiverEvents.add(event to args[0] as JSONObject) }
        }
        socket.on(Socket.EVENT_CONNECT) {
            socket.emit("joinChannel", JSONObject().put("channelId", room).put("deviceType", "browser"))
        }
        receiver = socket.connect()
        DeviceHarness.waitFor { receiver!!.connected() }
    }

    private fun received(event: String, key: String, value: String) =
        receiverEvents.any { it.first == event && it.second.toString().contains("\"$key\":\"$value\"") }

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

    @Test
    fun qrOfAnOpenRoomWithTheRotatorConnectedCastsToTheReceiver() {
        openReceiver("room1")
        val activity = start()
        DB(activity).castOnBoardingDone(true)
        val screen = qrScreen(activity)
        phone.connect(0x40, 5)
        showQr(screen, qr("room1"))
        val nav = activity.findNavController(R.id.navHostFragment)
        DeviceHarness.waitFor { nav.currentDestination?.id == R.id.castFragment }
        assertEquals("room1", nav.currentBackStackEntry!!.arguments!!.getString("room_name"))

        // Joined: the receiver hears of the phone and is offered the stream.
        DeviceHarness.waitFor { received("peer", "msg", "NEW_PEER") }
        DeviceHarness.waitFor { receiverEvents.any { it.first == "update" && it.second.toString().contains("offer") } }
        val offer = receiverEvents.first { it.first == "update" && it.second.getString("type") == "offer" }.second
        receiver!!.emit("update", JSONObject().put("type", "answer")
            .put("data", JSONObject().put("type", "answer").put("sdp", offer.getJSONObject("data").getString("sdp"))))
        DeviceHarness.waitFor { receiverEvents.any { it.first == "update" && it.second.getString("type") == "candidate" } }

        // A remote arrow turns the rotator left by 10.
        receiver!!.emit("command", JSONObject().put("command", "arrow_left"))
        DeviceHarness.waitFor { phone.rotator.received.any { it[2] == 0x51.toByte() && it[4] == 10.toByte() } }

        // Stop casting: the room is left and deleted, and the app goes back.
        activity.findViewById<android.view.View>(R.id.leave_cast).performClick()
        DeviceHarness.waitFor { receiverEvents.any { it.first == "deleteChannel" } && nav.currentDestination?.id == R.id.modeSelectionFragment }
    }

    @Test
    fun aRefusedCodeShowsTheInvalidDialogAndWithoutRotatorTheNoDeviceDialog() {
        openReceiver("room1")
        val activity = start()
        DB(activity).castOnBoardingDone(true)
        val screen = qrScreen(activity)
        val app = RuntimeEnvironment.getApplication()
        showQr(screen, qr("nobodysRoom"))
        val t = dialogText(tap = app.getString(R.string.btn_ok))
        assertTrue(t, t.contains(app.getString(R.string.qr_scan_popup_invalid_qr_description)))
        DeviceHarness.waitFor { !screen.qrCodeScanned }
        showQr(screen, qr("room1"))
        DeviceHarness.waitFor { dialogText().contains(app.getString(R.string.general_popup_no_pivo_connection_description)) }
        assertEquals(R.id.modeSelectionFragment, activity.findNavController(R.id.navHostFragment).currentDestination?.id)
    }

    @Test
    fun withoutInternetTheQrShowsItsDialogAndScanningResumesAfterSettings() {
        openReceiver("room1")
        val activity = start()
        DB(activity).castOnBoardingDone(true)
        val screen = qrScreen(activity)
        val app = RuntimeEnvironment.getApplication()
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        network.setDefaultNetworkActive(false)
        showQr(screen, qr("room1"))
        val t = dialogText(tap = app.getString(R.string.btn_settings))
        assertTrue(t, t.contains(app.getString(R.string.general_popup_no_internet_connection_description)))
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.action)
        network.setDefaultNetworkActive(true)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertFalse(screen.qrCodeScanned)
        showQr(screen, qr("room1"))
        // Up to 30 s: the first socket round trip of a run is slow on a busy machine.
        val end = System.currentTimeMillis() + 30_000
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue(dialogText().contains(app.getString(R.string.general_popup_no_pivo_connection_description)))
    }
}
