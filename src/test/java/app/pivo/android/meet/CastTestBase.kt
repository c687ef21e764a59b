/*
 * Each test gets a fresh loopback backend and socket.io server, a signed-in session stored in DB
 * and a DeviceHarness phone, and tearDown takes them all down again. setUp creates the backend
 * first because the socket server is given the backend's base URL, and the backend is then told
 * the socket server's URL. The gate.url property is set before any activity starts. Subclasses
 * start MainActivity with start, walk it to the QR tab with qrScreen, feed that screen a rendered
 * code with showQr, and open receivers with openReceiver. Every controller and socket a test opens
 * is recorded so tearDown can close it.
 */
package app.pivo.android.meet

import android.graphics.ImageFormat
import android.media.Image
import android.os.Looper
import android.view.View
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
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * What the cast tests share, and MeetTest its set-up: the backend and socket.io stand-ins on loopback,
 * the signed-in phone with the rotator stand-in, receivers as socket.io clients in the room, and the way
 * from the app's start to the QR screen with a code shown to it.
 */
abstract class CastTestBase {

    protected lateinit var backend: BackendStandIn
    protected lateinit var sockets: SocketStandIn
    protected lateinit var phone: DeviceHarness
    /**
     * Every activity controller made by start is kept here, so tearDown can pause, stop and
     * destroy each one.
     */
    protected val started = ArrayList<ActivityController<MainActivity>>()
    /**
     * Written from socket.io callback threads by every receiver, hence a copy-on-write list. Each
     * entry pairs the event name with its first argument.
     */
    protected val receiverEvents = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    /**
     * The first receiver opened. Any later ones go to others.
     */
    protected var receiver: Socket? = null
    protected val others = ArrayList<Socket>()

    @Before
    fun setUp() {
        // Port 0 lets each server pick a free port. The socket server needs the backend's URL, and
        // the backend is then given the socket server's URL, so this order is required.
        backend = BackendStandIn(0)
        sockets = SocketStandIn(0, backend.baseUrl())
        backend.socketHost = sockets.url()
        // The gate address, with a trailing slash, set as a system property before any activity or
        // DB use.
        System.setProperty("gate.url", backend.baseUrl() + "/")
        phone = DeviceHarness(RuntimeEnvironment.getApplication())
        // Saves a fresh access token from login, with a literal refresh token, so the app starts
        // signed in.
        DB(RuntimeEnvironment.getApplication()).saveTokens(LoginResponse.Tokens(accessToken = login(), refreshToken = "r"))
        DB(RuntimeEnvironment.getApplication()).setDialogDisplayTime(System.currentTimeMillis() / 1000) // no weekly pop-up
    }

    @After
    fun tearDown() {
        // Activities are taken down before the sockets and servers they talk to are stopped.
        started.forEach { it.pause().stop().destroy() }
        receiver?.close()
        others.forEach { it.close() }
        phone.close()
        sockets.stop()
        backend.stop()
    }

    /**
     * Returns the response body as text. HttpURLConnection throws from inputStream on a status of
     * 400 or above, which fails the test.
     */
    protected fun post(path: String, body: String): String {
        val c = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.write(body.toByteArray())
        return c.inputStream.readBytes().decodeToString()
    }

    /**
     * Registers the fixed user, confirms its email through the backend's verify URL, then logs in
     * and reads data.tokens.accessToken from the JSON reply. Each setUp has a new backend, so this
     * runs against an empty one every time.
     */
    protected fun login(): String {
        post("/auth/register", """{"email":"ann@example.org","password":"password1","passwordConfirm":"password1","firstName":"Ann","lastName":"Lee"}""")
        URL(backend.baseUrl() + "/mail/verify?email=ann@example.org").readBytes()
        val data = JsonParser.parseString(post("/auth/login", """{"email":"ann@example.org","password":"password1"}""")).asJsonObject
        return data.getAsJsonObject("data").getAsJsonObject("tokens").get("accessToken").asString
    }

    /** The receiver (what a browser showing the QR code does): waits in the room on /cast. */
    protected fun openReceiver(room: String): Socket {
        // forceNew gives each receiver its own connection rather than a shared manager. The room
        // goes in the handshake query.
        val socket = IO.socket(sockets.url() + "/cast", IO.Options().apply { forceNew = true; query = "roomId=$room" })
        // Handlers are attached before connect so no early event is missed.
        for (event in listOf("peer", "update", "notify", "deleteChannel")) {
            socket.on(event) { args -> receiverEvents.add(event to args[0] as JSONObject) }
        }
        // Joins the channel as a browser on every connect, including reconnects.
        socket.on(Socket.EVENT_CONNECT) {
            socket.emit("joinChannel", JSONObject().put("channelId", room).put("deviceType", "browser"))
        }
        socket.connect()
        // Connection happens on socket.io's threads, so this blocks until it is up.
        DeviceHarness.waitFor { socket.connected() }
        if (receiver == null) receiver = socket else others.add(socket)
        return socket
    }

    protected fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()

    /** The QR tab of Mode selection, reached from Scan as the paired rotator (or the skip) leads. */
    protected fun qrScreen(activity: MainActivity): ScanQRCodeFragment {
        // Waits for the scan screen, navigates to mode selection, then idles the main looper in
        // 100 ms steps, 2 s before and 2 s after switching the pager. Any exception raised while
        // idling is swallowed.
        val nav = activity.findNavController(R.id.navHostFragment)
        DeviceHarness.waitFor { nav.currentDestination?.id == R.id.scanFragment }
        nav.navigate(R.id.action_scanFragment_to_roomCreatorFragment)
        DeviceHarness.waitFor { nav.currentDestination?.id == R.id.modeSelectionFragment }
        // Robolectric offers no camera: binding fails, and the test shows the code to the QR
        // screen's own analyzer instead.
        repeat(20) { runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        // Page 1 of the pager is the QR tab. If the pager is missing, the error is ignored.
        runCatching { activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 1 }
        repeat(20) { runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        // first() throws NoSuchElementException if no ScanQRCodeFragment exists by now.
        return fragments(activity).filterIsInstance<ScanQRCodeFragment>().first()
    }

    protected fun fragments(activity: MainActivity): List<Fragment> {
        val all = ArrayList<Fragment>()
        // Depth-first walk, each fragment before its children, so fragments nested in the pager
        // are found too.
        fun walk(list: List<Fragment>) { list.forEach { all.add(it); walk(it.childFragmentManager.fragments) } }
        walk(activity.supportFragmentManager.fragments)
        return all
    }

    /** Shows the camera a picture of the QR code: the screen's own analyzer gets its luma plane. */
    protected fun showQr(screen: ScanQRCodeFragment, text: String) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Row-major packing: index i is pixel (i % 240, i / 240), so i = 241 is (1, 1). Dark
        // modules become 0 and light ones -1, which is 255 unsigned.
        val luma = ByteArray(240 * 240) { i -> if (matrix.get(i % 240, i / 240)) 0 else -1 }
        // Row stride 240 and pixel stride 1 describe the packed array exactly. Each call wraps the
        // array afresh, so reads start at position 0.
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
        // The dynamic proxies answer only what the analyzer reads: rotation 0, the image and a 240
        // size. Every other method returns null.
        val info = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(androidx.camera.core.ImageInfo::class.java)) { _, m, _ ->
            if (m.name == "getRotationDegrees") 0 else null
        }
        val proxy = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) { "getImage" -> image; "getImageInfo" -> info; "getWidth", "getHeight" -> 240; else -> null }
        } as ImageProxy
        // buildAnalyzer is private, so it is called by reflection on the screen. The analyzer it
        // subscribed is read from the private mSubscribedAnalyzer field and run on this frame on
        // the test thread.
        val build = ScanQRCodeFragment::class.java.getDeclaredMethod("buildAnalyzer").apply { isAccessible = true }
        val analysis = build.invoke(screen) as ImageAnalysis
        val analyzer = ImageAnalysis::class.java.getDeclaredField("mSubscribedAnalyzer").apply { isAccessible = true }
        (analyzer.get(analysis) as ImageAnalysis.Analyzer).analyze(proxy)
    }

    /**
     * The QR payload: the socket server URL as domain, the cast namespace, and the room id.
     */
    protected fun qr(room: String) = """{"domain":"${sockets.url()}","namespace":"cast","roomId":"$room"}"""

    /** The texts of the latest dialog once it shows; tapping the one given, if any. */
    protected fun dialogText(tap: String? = null): String {
        // Gathers every TextView's text in tree order, joined with "|", and clicks each one whose
        // text equals tap; a null tap clicks nothing. For example, a title reading A and a button
        // reading B give "A|B".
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
}
