/*
 * Runs casting end to end: each test opens receivers in a room with openReceiver, starts
 * MainActivity, marks cast onboarding done, reaches the QR screen and feeds a code through showQr.
 * Results are checked by polling the receiver's recorded socket events and the rotator harness's
 * received packets with DeviceHarness.waitFor. Dialogs are read and dismissed by tapping a button
 * through dialogText. The outcome depends on setup order: whether the rotator is connected and
 * whether the network is up before the code is shown.
 */
package app.pivo.android.meet

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import androidx.navigation.findNavController
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.util.DB
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Cast by QR and casting from the app's start, with the backend and socket.io stand-ins on loopback
 * and a receiver: a second socket.io client in the room.
 */
@RunWith(RobolectricTestRunner::class)
class CastTest : CastTestBase() {

    /**
     * Matches the substring "key":"value" in the event's JSON text, so it relies on JSONObject's
     * compact output with no spaces, and it also matches nested values.
     */
    private fun received(event: String, key: String, value: String) =
        receiverEvents.any { it.first == event && it.second.toString().contains("\"$key\":\"$value\"") }

    @Test
    fun qrOfAnOpenRoomWithTheRotatorConnectedCastsToTheReceiver() {
        openReceiver("room1")
        val activity = start()
        DB(activity).castOnBoardingDone(true)
        val screen = qrScreen(activity)
        // The rotator is connected before the code is shown; without it the app shows the
        // no-device dialog instead, as the next test checks.
        phone.connect(0x40, 5)
        showQr(screen, qr("room1"))
        val nav = activity.findNavController(R.id.navHostFragment)
        DeviceHarness.waitFor { nav.currentDestination?.id == R.id.castFragment }
        assertEquals("room1", nav.currentBackStackEntry!!.arguments!!.getString("room_name"))

        // Joined: the receiver hears of the phone and is offered the stream.
        DeviceHarness.waitFor { received("peer", "msg", "NEW_PEER") }
        // Waits loosely for any update mentioning an offer, then picks the one whose type is
        // exactly offer.
        DeviceHarness.waitFor { receiverEvents.any { it.first == "update" && it.second.toString().contains("offer") } }
        val offer = receiverEvents.first { it.first == "update" && it.second.getString("type") == "offer" }.second
        // The receiver answers with the phone's own SDP, which is enough for the phone to move on
        // to sending candidates.
        receiver!!.emit("update", JSONObject().put("type", "answer")
            .put("data", JSONObject().put("type", "answer").put("sdp", offer.getJSONObject("data").getString("sdp"))))
        DeviceHarness.waitFor { receiverEvents.any { it.first == "update" && it.second.getString("type") == "candidate" } }

        // A remote arrow turns the rotator left by 10.
        receiver!!.emit("command", JSONObject().put("command", "arrow_left"))
        // Looks for a rotator packet whose byte 2 is 0x51 and whose byte 4 is 10, the shape this
        // arrow command is checked by.
        DeviceHarness.waitFor { phone.rotator.received.any { it[2] == 0x51.toByte() && it[4] == 10.toByte() } }

        // Stop casting: the room is left and deleted, and the app goes back.
        activity.findViewById<android.view.View>(R.id.leave_cast).performClick()
        // Both the deleteChannel event and the return to mode selection must happen.
        DeviceHarness.waitFor { receiverEvents.any { it.first == "deleteChannel" } && nav.currentDestination?.id == R.id.modeSelectionFragment }
    }

    @Test
    fun aRefusedCodeShowsTheInvalidDialogAndWithoutRotatorTheNoDeviceDialog() {
        openReceiver("room1")
        val activity = start()
        DB(activity).castOnBoardingDone(true)
        val screen = qrScreen(activity)
        val app = RuntimeEnvironment.getApplication()
        // No receiver is in this room, so the code is refused and the invalid-QR dialog appears.
        showQr(screen, qr("nobodysRoom"))
        val t = dialogText(tap = app.getString(R.string.btn_ok))
        assertTrue(t, t.contains(app.getString(R.string.qr_scan_popup_invalid_qr_description)))
        // The scanned flag must clear after OK, or the second code would be ignored.
        DeviceHarness.waitFor { !screen.qrCodeScanned }
        // A valid room, but the rotator is never connected, so the no-device dialog appears and
        // the app stays on mode selection.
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
        // The network is reported inactive before the code is shown, so the no-internet dialog
        // appears instead of a join.
        network.setDefaultNetworkActive(false)
        showQr(screen, qr("room1"))
        val t = dialogText(tap = app.getString(R.string.btn_settings))
        assertTrue(t, t.contains(app.getString(R.string.general_popup_no_internet_connection_description)))
        // The settings screen is opened for a result; handing back RESULT_CANCELED with the
        // network restored stands for the user returning from it.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.action)
        network.setDefaultNetworkActive(true)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // Returning from settings re-enables scanning, so the same code can be shown again.
        assertFalse(screen.qrCodeScanned)
        showQr(screen, qr("room1"))
        // Up to 30 s: the first socket round trip of a run is slow on a busy machine.
        val end = System.currentTimeMillis() + 30_000
        // Advances the looper in 50 ms steps until a dialog shows or 30 s pass.
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // The rotator was never connected, so the dialog that follows a successful code is the
        // no-device one.
        assertTrue(dialogText().contains(app.getString(R.string.general_popup_no_pivo_connection_description)))
    }
}
