package app.pivo.android.meet

import android.os.Looper
import android.widget.TextView
import androidx.navigation.findNavController
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.meet.app.App
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.event.EventBus
import java.time.Duration
import meet.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start as Android runs it: App, then MainActivity with the splash, against the backend
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private lateinit var server: BackendStandIn
    private val started = ArrayList<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        server = BackendStandIn(0)
        System.setProperty("gate.url", server.baseUrl() + "/")
    }

    @After
    fun tearDown() {
        // The app's event buses outlive a test: stopping the screens drops their subscriptions.
        started.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()

    /**
     * A fresh DB over the test application, so a test can seed stored state before a screen starts
     * and read it afterwards.
     */
    private fun db() = DB(RuntimeEnvironment.getApplication())

    /** Starts MainActivity and runs it until the splash has left for another screen. */
    private fun screenAfterSplash(): Int {
        val activity = start()
        val nav = activity.findNavController(R.id.navHostFragment)
        // Runs at most 600 rounds. Each round advances the main looper by 100 ms of virtual time
        // and sleeps 10 ms of real time so background threads can post results, giving up to 60 s
        // virtual and about 6 s real. If the splash is still current at the end, its id is
        // returned and the caller's assertion fails.
        for (i in 0 until 600) {
            if (nav.currentDestination?.id != R.id.splashFragment) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return nav.currentDestination!!.id
    }

    @Test
    fun appStartBuildsTheComponentAndTheSdkBehindTheRefusingLicence() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.instance)
        assertNotNull(PivoProSdk.getInstance())
        // With the licence refused, scan() must not start a Bluetooth LE scan, so the shadow
        // scanner's list of active scans stays empty.
        PivoProSdk.getInstance().scan()
        assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.isEmpty())
    }

    @Test
    fun splashOpensLoginWithoutTokensAndSavesTheGate() {
        assertEquals(R.id.loginFragment, screenAfterSplash())
        assertEquals(server.baseUrl(), db().gate().apiHost)
    }

    @Test
    fun splashOpensScanWithStoredTokens() {
        db().saveTokens(LoginResponse.Tokens(accessToken = "access", refreshToken = "refresh"))
        assertEquals(R.id.scanFragment, screenAfterSplash())
    }

    @Test
    fun mainActivityClearsTheRoomAndAlertsOnANetworkError() {
        db().saveRoomInfo(CreateTempRoomResponse(roomName = "old"))
        val activity = start()
        // Starting the screen clears the stored room: the name saved as "old" reads back as null.
        assertEquals(null, activity.db.getRoomInfo().roomName)
        EventBus.networkErrorEvent.postValue(Event(true))
        // Runs the posted event so its observer shows the alert before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        val title = alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals(activity.getString(R.string.general_popup_no_internet_connection_title), title.text.toString())
    }
}
