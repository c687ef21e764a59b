/*
 * Drives MainActivity under Robolectric through the scan, mode-selection, room-maker, onboarding
 * and Connect screens. It runs against a BackendStandIn server whose base URL is published as the
 * gate.url property, and a DeviceHarness that advertises or connects rotators. setUp starts the
 * server and reports Bluetooth LE as present. Each test signs a user in, reaches a screen through
 * startAtScan or startAtModeSelection, then drives views, dialogs and started intents. It checks
 * navigation destinations and what DB stored. Every built activity controller goes into started so
 * tearDown can wind it down before closing the harness and server.
 */
package app.pivo.android.meet

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ble.rotator.standin.RotatorDevice
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.service.ScreenCastService
import app.pivo.android.meet.ui.screens.modeselection.CallRoomMakerFragment
import app.pivo.android.meet.ui.dialogs.AllowRemoteControllerDialog
import app.pivo.android.meet.ui.dialogs.ErrorDialog
import JoinMeetingDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.nabinbhandari.android.permissions.PermissionsActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import meet.backend.BackendStandIn
import meet.screen.ScreenCaptureStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The device, mode-selection, room and Connect screens driven from MainActivity, with the backend and
 * rotator stand-ins running. Device jobs begin behind the licence check (DeviceHarness.licencePassed).
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendStandIn
    private lateinit var phone: DeviceHarness
    /**
     * Every activity controller built by the tests, in launch order. tearDown winds each one down,
     * and one test clears the list mid-way to relaunch.
     */
    private val started = ArrayList<ActivityController<out Activity>>()
    /**
     * The latest MainActivity; screen, view and visible always read this one.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server = BackendStandIn(0)
        // Set before any test builds an activity, with a trailing slash appended to the server's
        // base URL.
        System.setProperty("gate.url", server.baseUrl() + "/")
        // Bluetooth LE is present by default; bleNotSupportedClosesWithItsMessage turns it off
        // again before launching.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    }

    @After
    fun tearDown() {
        // Each controller goes through pause, stop and destroy, the reverse of setup's order.
        started.forEach { it.pause().stop().destroy() }
        // phone is only created in startAtScan, so tests that never call it have nothing to close.
        if (::phone.isInitialized) phone.close()
        server.stop()
    }

    private fun db() = DB(app)

    /**
     * Sends body as JSON and returns the reply as text. For an error status, HttpURLConnection
     * throws from inputStream, which fails the calling test.
     */
    private fun post(path: String, body: String): String {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write(body.toByteArray())
        return c.inputStream.readBytes().decodeToString()
    }

    /** Ann signs up on the backend stand-in; her session is stored as a login stores it. */
    private fun signedIn(): LoginResponse.Tokens {
        // Registration, the verify request and login run in that order against the server. The
        // login reply is parsed by Gson into LoginBody, whose data field takes the reply's
        // top-level data object.
        post("/auth/register", """{"email":"ann@example.org","password":"password1","passwordConfirm":"password1","firstName":"Ann","lastName":"Lee"}""")
        URL(server.baseUrl() + "/mail/verify?email=ann@example.org").readBytes()
        val login = Gson().fromJson(post("/auth/login", """{"email":"ann@example.org","password":"password1"}"""), LoginBody::class.java)
        // The !! checks fail at once if the login reply lacks tokens or user.
        db().saveTokens(login.data.tokens!!)
        db().saveUserData(login.data.user!!)
        // The tokens are returned so a test can later compare them with the ones DB holds after a
        // refresh.
        return login.data.tokens
    }

    /**
     * Wrapper for Gson: the JSON's data object maps onto LoginResponse.LoginData.
     */
    private class LoginBody(val data: LoginResponse.LoginData)

    /**
     * Grants these permissions on Robolectric's shadow of the application, so permission checks
     * made afterwards see them as granted.
     */
    private fun grantAll() = shadowOf(app).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN
    )

    private fun waitFor(condition: () -> Boolean) = DeviceHarness.waitFor { condition() }

    /**
     * Advances the main looper's clock by ms, running every task that falls due in that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The current destination's id in the nav host; !! fails if the graph has no destination yet.
     */
    private fun screen() = activity.findNavController(R.id.navHostFragment).currentDestination!!.id

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /**
     * A missing view counts as not visible instead of throwing. isShown also needs every ancestor
     * visible.
     */
    private fun visible(id: Int) = activity.findViewById<View>(id)?.isShown == true

    /** Starts the app with a stored session and runs it to the Scan screen. */
    private fun startAtScan() {
        // Signs in only when no tokens are stored. A test that signed in first, for instance with
        // a shifted clock, keeps that session.
        if (db().getTokens().isEmpty()) signedIn()
        // The harness is created once per test and survives a relaunch within the same test.
        if (!::phone.isInitialized) phone = DeviceHarness(app)
        // setup() runs the activity to resumed, and the controller is recorded for tearDown.
        activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        waitFor { screen() == R.id.scanFragment && visible(R.id.connectButton) }
    }

    /** Scan → Mode selection through the seven taps on skip. */
    private fun startAtModeSelection() {
        startAtScan()
        // Permissions are granted first so the connect press below does not go to
        // PermissionsActivity, as it does in the scan test.
        grantAll()
        repeat(7) { view<View>(R.id.btn_skip_pivo).performClick() }
        view<View>(R.id.connectButton).performClick()
        waitFor { screen() == R.id.modeSelectionFragment && visible(R.id.user_name_view) }
    }

    /**
     * Clicks the button with this id in the most recent dialog, then gives its click handling 100
     * ms of main-looper time.
     */
    private fun pressButton(dialogButton: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(dialogButton).performClick()
        idle(100)
    }

    @Test
    fun scanAsksForPermissionsThenBluetoothThenShowsTheLocationHint() {
        startAtScan()
        view<View>(R.id.connectButton).performClick()
        // nextStartedActivity takes the earliest intent from the shadow's queue, here the one for
        // PermissionsActivity.
        val ask = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionsActivity::class.java.name, ask.component!!.className)
        grantAll()
        // PermissionsActivity is built from the captured intent, so it sees the same permissions
        // extra read below.
        val permissions = Robolectric.buildActivity(PermissionsActivity::class.java, ask).setup().get()
        val asked = ask.getStringArrayExtra("permissions")!!
        // Bluetooth is off when the granted result arrives, so the next started activity is the
        // request to enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        // Request code 6937 is passed as it stands, with PERMISSION_GRANTED for every asked
        // permission.
        permissions.onRequestPermissionsResult(6937, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivity.action)

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // With Bluetooth on and location off, the next press shows the location hint while the
        // initial layout stays visible.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        view<View>(R.id.connectButton).performClick()
        idle(100)
        assertTrue(visible(R.id.location_settings_info))
        assertTrue(visible(R.id.initialLayout))
    }

    @Test
    fun bleNotSupportedClosesWithItsMessage() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        // signedIn is called directly instead of startAtScan, which would wait for a Scan screen
        // that never appears because the activity finishes.
        signedIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        waitFor { activity.isFinishing }
        assertEquals(app.getString(R.string.general_popup_ble_not_supported_description), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withTheLicenceInForceScanningFindsNothingAndTryAgainScansAgain() {
        startAtScan()
        grantAll()
        // licencePassed is not called here, unlike the connecting tests, and the scan ends with
        // nothing found.
        phone.advertise(0x40, 5)
        view<View>(R.id.connectButton).performClick()
        idle(100)
        assertTrue(visible(R.id.searchingLayout))
        waitFor { visible(R.id.notFoundLayout) }
        view<View>(R.id.tryAgainButton).performClick()
        idle(100)
        assertTrue(visible(R.id.searchingLayout))
        waitFor { visible(R.id.notFoundLayout) }
        // After the second not-found, no LE scan is left running on the adapter.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.isEmpty())
    }

    @Test
    fun oneNewRotatorConnectsAndTheManagerDialogSavesItThenModeSelection() {
        startAtScan()
        grantAll()
        // Lets device jobs begin, which the class comment ties to the licence check.
        phone.licencePassed()
        phone.advertise(0x40, 5)
        view<View>(R.id.connectButton).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val name = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.device_name_desc).text.toString()
        // The name doubles as the assertion message, so a failure shows what was displayed.
        assertTrue(name, name.contains("Rotator"))
        pressButton(R.id.save_view)
        waitFor { screen() == R.id.modeSelectionFragment }
        assertEquals(DeviceHarness.MAC, db().getRotatorAddress())
        // Saving stores the harness's MAC both as the rotator address and as the temporary
        // address.
        assertEquals(DeviceHarness.MAC, db().getTempPivoMACAddress())
        assertTrue(PivoProSdk.getInstance().isPivoConnected)
    }

    @Test
    fun severalRotatorsGiveTheListToTapThenTheSavedOne() {
        startAtScan()
        grantAll()
        phone.licencePassed()
        phone.advertise(0x40, 5)
        // A second advertiser with its own address and name makes the scan show a list instead of
        // the manager dialog.
        RotatorDevice("0A:0B:0C:0D:0E:10", "Other", 0x40, 5).advertise()
        view<View>(R.id.connectButton).performClick()
        waitFor { visible(R.id.scaResultLayout) }
        val list = view<RecyclerView>(R.id.scanResultsView)
        // Measured and laid out by hand at 1000 by 1000 so its rows exist for getChildAt.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        // Taps the second row. The test only asserts that the saved and temporary addresses agree,
        // not which device was chosen.
        list.getChildAt(1).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        pressButton(R.id.save_view)
        waitFor { screen() == R.id.modeSelectionFragment }
        val saved = db().getRotatorAddress()
        assertEquals(saved, db().getTempPivoMACAddress())

        // Every activity is destroyed and the temporary address emptied before relaunch.
        started.forEach { it.pause().stop().destroy() }
        started.clear()
        db().saveTempPivoMACAddress("")
        startAtScan()
        view<View>(R.id.connectButton).performClick()
        waitFor { screen() == R.id.modeSelectionFragment }
        // On relaunch, connect goes straight to mode selection, and the temporary address is
        // filled again from the saved rotator.
        assertEquals(saved, db().getTempPivoMACAddress())
    }

    @Test
    fun sevenTapsOnSkipSkipScanning() {
        startAtModeSelection()
        // Reaching mode selection through the skip taps leaves no LE scan active.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.isEmpty())
    }

    @Test
    fun modeSelectionGreetsOffersTheExtensionAppAndBackClosesTheApp() {
        startAtModeSelection()
        // The greeting is built from the stored first and last names.
        assertEquals("Hi Ann Lee", view<TextView>(R.id.user_name_view).text.toString())
        val tabs = view<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Call", "Cast", "Connect"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // The popup is two fragment managers deep. The nav host's child manager holds the single
        // destination, and that destination's child manager holds the dialog, found by its simple
        // class name.
        val popUp = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.single()
            .childFragmentManager.fragments.first { it.javaClass.simpleName == "PivoPlusPopUpDialog" }
        popUp.requireView().findViewById<View>(R.id.download).performClick()
        var opened = shadowOf(activity).nextStartedActivity
        // Other activities may be queued first, so the queue is drained until an ACTION_VIEW
        // intent appears. An empty queue returns null and fails the loop.
        while (opened.action != Intent.ACTION_VIEW) opened = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=app.pivo.android.capture", opened.dataString)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // Back on mode selection finishes the activity and leaves the SDK reporting no device
        // connected.
        assertFalse(PivoProSdk.getInstance().isPivoConnected)
    }

    @Test
    fun roomMakerRefreshesTheExpiredTokenCreatesTheRoomAndStartNowWithoutRotatorGoesToScan() {
        // Signing in with the server clock two hours behind, then moving it forward, leaves the
        // stored access token two hours old when the app starts.
        server.advanceClock(Duration.ofHours(-2))
        val expired = signedIn()
        server.advanceClock(Duration.ofHours(2))
        startAtModeSelection()
        waitFor { db().getRoomInfo().roomName != null && visible(R.id.room_url) }
        // The room maker replaced the old access token, so the stored one differs.
        assertNotEquals(expired.accessToken, db().getTokens().accessToken)
        val link = view<TextView>(R.id.room_url).text.toString()
        // The shown link is a fixed base with the stored room name appended.
        assertEquals("https://meet.example/" + db().getRoomInfo().roomName, link)

        view<View>(R.id.toggle_audio_icon).performClick()
        view<View>(R.id.toggle_video_icon).performClick()
        // With both toggles pressed, the info line reads the mic-and-camera-off text.
        assertEquals(app.getString(R.string.room_maker_mic_and_cam_off_text), view<TextView>(R.id.media_state_info).text.toString())
        view<View>(R.id.switch_lock_guest).performClick()
        view<View>(R.id.share_btn).performClick()
        // Sharing starts a chooser; the inner intent in EXTRA_INTENT carries the link as
        // EXTRA_TEXT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT))

        view<View>(R.id.btn_start_now).performClick()
        idle(100)
        val settings = db().getRoomSettings()
        // Start now stores all three choices: audio muted, video muted, and guest control without
        // permission.
        assertTrue(settings.audioMuted && settings.videoMuted && settings.guestControlWithoutPerm)
        // With no rotator connected, an AppCompat alert appears; its positive button leads back to
        // Scan.
        val noDevice = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        noDevice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { screen() == R.id.scanFragment }
    }

    @Test
    fun roomMakerShowsItsDialogWhenTheRoomCannotBeMade() {
        signedIn()
        // The server stops after signing in, so tokens are stored and startAtScan skips sign-in,
        // but the room maker's requests fail.
        server.stop()
        startAtModeSelection()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title_text)?.isShown == true }
        assertEquals(app.getString(R.string.general_unknown_error_title),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_text).text.toString())
        // No room, so the link view stays empty.
        assertEquals("", view<TextView>(R.id.room_url).text.toString())
    }

    @Test
    fun startNowWithAConnectedRotatorChecksTheRoomAndOpensTheCall() {
        startAtModeSelection()
        waitFor { db().getRoomInfo().roomName != null }
        // A rotator is connected before start now, so the no-device alert is not shown and the
        // call opens.
        phone.connect(0x40, 5)
        view<View>(R.id.btn_start_now).performClick()
        waitFor { screen() == R.id.twilioCallFragment }
        val args = activity.findNavController(R.id.navHostFragment).currentBackStackEntry!!.arguments!!
        // The call destination receives the room's link as its room_url argument.
        assertEquals("https://meet.example/" + db().getRoomInfo().roomName, args.getString("room_url"))
    }

    @Test
    fun startNowWithoutAStoredRoomMakesOneAndOpensTheCall() {
        startAtModeSelection()
        waitFor { db().getRoomInfo().roomName != null }
        // With the stored room deleted, start now must make a new one before opening the call.
        db().deleteRoomInfo()
        phone.connect(0x40, 5)
        view<View>(R.id.btn_start_now).performClick()
        waitFor { screen() == R.id.twilioCallFragment }
        assertNotNull(db().getRoomInfo().roomName)
    }

    @Test
    fun roomMakerLeftBeforeItsPostedCameraSetUpRunsStaysUp() {
        startAtModeSelection()
        val nav = activity.findNavController(R.id.navHostFragment)
        val away = MainNavDirections.openOnBoarding().setOnBoardScreenToShow("call")
        nav.navigate(away)
        waitFor { screen() == R.id.onBoardScreen }
        // Popping back from onboarding brings the room maker to the front again.
        nav.popBackStack()
        // Only until the room maker is back and has posted its camera set-up; then it is left at once.
        val destinations = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
        val maker = destinations.fragments.single().childFragmentManager.fragments.filterIsInstance<CallRoomMakerFragment>().single()
        // Runs main-looper tasks one at a time, at most 500, and stops running them once the maker
        // is resumed. Tasks it posted after that stay queued.
        for (i in 0 until 500) if (!maker.isResumed) shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(maker.isResumed)
        nav.navigate(away)
        // Makes the fragment transaction happen now, so the maker's view is gone before its queued
        // tasks run.
        destinations.executePendingTransactions()
        assertTrue(maker.view == null)
        // 500 ms lets the queued tasks run against the destroyed view; the screen must still be
        // onboarding.
        idle(500)
        assertEquals(R.id.onBoardScreen, screen())
    }

    private fun tabTo(page: Int) {
        // Setting currentItem switches tabs; 500 ms lets the resulting navigation settle.
        view<ViewPager>(R.id.view_pager).currentItem = page
        idle(500)
    }

    /** On the onboarding screen: checks its first page, goes to the last and confirms. */
    private fun confirmOnboarding(pages: Int, title: Int) {
        waitFor { screen() == R.id.onBoardScreen && visible(R.id.textTitle) }
        // The onboarding pages are a ViewPager2 with one item per page.
        val pager = view<androidx.viewpager2.widget.ViewPager2>(R.id.page)
        assertEquals(pages, pager.adapter!!.itemCount)
        assertEquals(app.getString(title), view<TextView>(R.id.textTitle).text.toString())
        assertTrue(view<View>(R.id.video_view) is android.widget.VideoView)
        // Heights above zero show the pager and title were laid out.
        assertTrue(pager.height > 0 && view<View>(R.id.textTitle).height > 0)
        if (pages > 1) {
            (view<TabLayout>(R.id.tab).getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
            idle(500)
            assertEquals(1, pager.currentItem)
        }
        // Jumps to the last page; the confirm button is awaited before it is pressed.
        pager.currentItem = pages - 1
        waitFor { visible(R.id.btnConfirm) }
        view<View>(R.id.btnConfirm).performClick()
        waitFor { screen() == R.id.modeSelectionFragment && visible(R.id.view_pager) }
    }

    @Test
    fun onboardingShowsItsPagesAndConfirmReturnsToTheCaller() {
        // Starting from 19, opening the Connect tab shows onboarding once and takes the count to
        // 20.
        repeat(19) { db().incConnectOnBoardingCount() }
        startAtModeSelection()
        tabTo(2)
        confirmOnboarding(4, R.string.onboarding_connect_title1)
        assertEquals(20, db().connectOnBoardingCount())
        tabTo(0)
        tabTo(2)
        // At 20 the Connect tab no longer opens onboarding, so leaving and returning stays on mode
        // selection.
        assertEquals(R.id.modeSelectionFragment, screen())
    }

    @Test
    @Config(shadows = [ScreenCaptureStandIn.ScreenImage::class])
    fun connectAsksOverlayAndCaptureThenRunsTheServiceAndOpensTheApp() {
        // The count starts at 20, so opening Connect does not open its onboarding.
        repeat(20) { db().incConnectOnBoardingCount() }
        startAtModeSelection()
        phone.connect(0x40, 5)
        tabTo(2)
        view<View>(R.id.zoom).performClick()
        // Choosing an app that is not installed shows a toast naming it.
        assertEquals(app.getString(R.string.connect_app_not_installed_text, "Zoom"), ShadowToast.getTextOfLatestToast())
        view<View>(R.id.other).performClick()
        // The other option opens a one-page onboarding before returning.
        confirmOnboarding(1, R.string.onboarding_connect_title3)
        tabTo(2)
        pressButton(R.id.positive_btn)
        val overlay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.action)
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        // Overlay permission is granted through ShadowSettings, so a cancelled settings result
        // still moves on to the capture consent request.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null)
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertTrue(consent.intent.toString(), consent.intent.component != null)
        // The consent request is answered OK with the supplied consent data.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, ScreenCaptureStandIn.consent())
        val start = shadowOf(app).nextStartedService
        assertEquals("action_init", start.action)
        // After consent the service is started with action_init, and the home screen is brought
        // up.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(activity).nextStartedActivity.categories.single())

        // The service is built from that same start intent, with flags 0 and start id 1.
        val running = Robolectric.buildService(ScreenCastService::class.java, start).create().startCommand(0, 1)
        val service = running.get()
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // The screen shows a face off centre: its frames reach face tracking, which turns the rotator.
        val display = ScreenCastService::class.java.getDeclaredField("virtualDisplay").apply { isAccessible = true }
            .get(service) as android.hardware.display.VirtualDisplay
        waitFor {
            // Each poll draws a frame with the region (5,5)-(35,35) onto the display's surface,
            // until a turn message reaches the rotator.
            ScreenCaptureStandIn.frame(display.surface!!, android.graphics.Rect(5, 5, 35, 35))
            phone.rotator.received.any { it[2] == 0x51.toByte() || it[2] == 0x52.toByte() }
        }
        // Frames still on their way to the capture thread are taken before the service closes its reader.
        val capture = ScreenCastService::class.java.getDeclaredField("captureThread").apply { isAccessible = true }
            .get(service) as android.os.HandlerThread
        shadowOf(capture.looper).idle()
        // The stop button lives in an overlay window added through the WindowManager; the shadow's
        // list of added views is searched for it.
        val windows = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(
            service.getSystemService(android.view.WindowManager::class.java)).views
        windows.single { it.findViewById<View>(R.id.btn_stop_service) != null }.findViewById<View>(R.id.btn_stop_service).performClick()
        // The stop button makes the service stop itself, and then the controller destroys it.
        assertTrue(shadowOf(service).isStoppedBySelf)
        running.destroy()
    }

    @Test
    fun dialogsOpenAndReturnTheirAnswer() {
        startAtScan()
        val answers = ArrayList<Any>()
        val fm = activity.supportFragmentManager
        ErrorDialog().apply {
            setTitle("Oops"); setContent("Failed"); setListener { answers.add("ok") }
        }.show(fm, "error")
        idle(100)
        assertEquals("Failed", (fm.findFragmentByTag("error") as androidx.fragment.app.DialogFragment).requireView()
            .findViewById<TextView>(R.id.content_view).text.toString())
        (fm.findFragmentByTag("error") as androidx.fragment.app.DialogFragment).requireView().findViewById<View>(R.id.btn_ok).performClick()
        AllowRemoteControllerDialog().apply {
            setListener(object : AllowRemoteControllerDialog.IRemoteListener {
                override fun onAllow() { answers.add("allow") }
                override fun onDeny() { answers.add("deny") }
            })
        }.show(fm, "remote")
        idle(100)
        // Deny on the remote-control dialog calls onDeny.
        fm.findFragmentByTag("remote")!!.requireView().findViewById<View>(R.id.btn_deny).performClick()
        JoinMeetingDialog().apply { setListener { answers.add(it) } }.show(fm, "join")
        idle(100)
        // Allow on the join dialog passes true to its listener.
        fm.findFragmentByTag("join")!!.requireView().findViewById<View>(R.id.btn_allow).performClick()
        idle(100)
        assertEquals(listOf("ok", "deny", true), answers)
        // Every dialog dismissed itself, so no fragment remains under any of the three tags.
        assertTrue(listOf("error", "remote", "join").all { fm.findFragmentByTag(it) == null })
    }
}
