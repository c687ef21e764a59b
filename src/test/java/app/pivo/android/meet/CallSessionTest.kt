package app.pivo.android.meet

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.basicsdk.DeviceHarness
import app.pivo.android.meet.ui.screens.call.p2pcall.P2PCallFragment
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.mixpanel.MixpanelUtil
import com.mixpanel.android.mpmetrics.MPConfig
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The P2P call from the app's start, beyond connecting: settings menu, guest control from the host's
 * side, the guest's gestures on the rotator, the rotator's link and battery, permissions, rotation,
 * audio route and the statistics sent to analytics at the end.
 */
@RunWith(RobolectricTestRunner::class)
class CallSessionTest : CallTestBase() {

    /**
     * The resource id the view's background was created from, compared with R.drawable ids to tell
     * which icon a toggle shows.
     */
    private fun icon(view: View) = shadowOf(view.background).createdFromResId

    /**
     * Counts received commands whose byte 2 is a left (0x51) or right (0x52) turn.
     */
    private fun turns() = phone.rotator.received.count { it[2] == 0x51.toByte() || it[2] == 0x52.toByte() }

    /** The rotator's hold: one degree left at the top speed. */
    private fun holds() = phone.rotator.received.count { it.contentEquals(byteArrayOf(5, -81, 0x51, 0, 1, -1)) }

    /**
     * A press at (400, 500) lifted 60 ms later dx pixels away. A negative dx swipes left and opens
     * the menu; a positive one closes it. The idle lets the menu's animation finish.
     */
    private fun swipe(dx: Float) {
        val video = call.binding.primaryContent.getVideoView()
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400f, 500f, 0))
        video.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 400f + dx, 500f, 0))
        idle(500)
    }

    @Test
    fun settingsMenuOpensBySwipeShowsTheHelpPageAndClosesOnConfirmOrSwipe() {
        // A LITE rotator is used so the menu's horse option must be hidden.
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
        // Only checks that the help page opens as a VIEW intent to the expected host prefix; no
        // page is loaded.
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
        // The host refuses the guest's request through the dialog's negative button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negative_btn).performClick()
        idle(300)
        assertTrue(guestInbox.toString(), guestInbox.any { it.contains("\"status\":\"off\"") })
        assertEquals(R.drawable.ic_guest_control_off, icon(call.binding.guestControlToggleView))
        val before = turns()
        guestSends("""{"type":"guest-control","data":{"command":"arrow_left"}}""")
        guestSends("""{"type":"gesture","data":{"state":"start","velocity":0.25}}""")
        idle(500)
        // While control is off, both the arrow and the gesture must leave the turn count
        // unchanged.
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
        // Ending the gesture does not hold at once: the count is unchanged straight after.
        assertEquals(holds, holds())
        idle(2500)
        // After 2.5 s exactly one hold must have been sent.
        waitFor("rotator held after the gesture") { holds() == holds + 1 }

        // The host withdraws control: the guest is told, and gestures no longer turn the rotator.
        call.binding.guestControlToggleView.performClick()
        idle(300)
        // Withdrawal reaches the guest as a message containing "takeoff".
        assertTrue(guestInbox.any { it.contains("takeoff") })
        assertEquals(R.drawable.ic_guest_control_off, icon(call.binding.guestControlToggleView))
        val after = turns()
        guestSends("""{"type":"gesture","data":{"state":"start","velocity":0.25}}""")
        idle(500)
        assertEquals(after, turns())
    }

    @Test
    fun joiningWithTheCameraOffLeavesTheMicrophoneOn() {
        // The camera-off setting is saved before the call starts, so the call joins with video
        // muted.
        DB(app).saveRoomSettings(RoomSettings().apply { videoMuted = true })
        startCall()
        waitFor("camera off") { icon(call.binding.localVideo) == R.drawable.ic_video_off }
        assertEquals(R.drawable.ic_mic_on, icon(call.binding.localAudio))
        joinGuest()
        val host = guest!!.remoteParticipants.single()
        waitFor("guest hears the host") { host.remoteAudioTracks.isNotEmpty() }
        assertTrue(host.remoteAudioTracks.single().isTrackEnabled)
        // The guest hears the host's enabled audio, but no video track is both enabled and
        // subscribed.
        assertTrue(host.remoteVideoTracks.none { it.isTrackEnabled && it.remoteVideoTrack != null })
    }

    @Test
    fun batteryIconFollowsTheRotatorAndALostRotatorIsReconnectedFromTheSnackbar() {
        // The stored rotator address matches the harness's device, so the reconnect button has a
        // rotator to find.
        DB(app).saveTempPivoMACAddress(DeviceHarness.MAC)
        startCall()
        val battery = call.binding.batteryLevelView
        waitFor("battery full") { shadowOf(battery.drawable).createdFromResId == R.drawable.ic_pivo_battery_full }
        // Paused and resumed without being stopped (a dialog over it): the rotator's events still arrive.
        started.single().pause().resume()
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
        // The snackbar first shows the reconnected text, then hides itself.
        waitFor("snackbar gone") { snackbar.visibility == View.GONE }
    }

    @Test
    fun cameraAndMicrophoneAreAskedForOnceAndTheCallGoesOnWhenGranted() {
        // Both permissions are denied before the activity starts, so the call screen must ask for
        // them.
        startCall(beforeStart = { shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) })
        val ask = shadowOf(activity).lastRequestedPermission
        // One request holds both permissions, with audio first.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        assertFalse(call.binding.localAudio.isEnabled)
        // Back on the screen without them, the screen does not ask again.
        started.single().pause().resume()
        idle(300)
        // The same request object means no new request was made after the resume.
        assertSame(ask, shadowOf(activity).lastRequestedPermission)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The result is delivered by hand with the request's own code, since no system dialog
        // answers it.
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
            // The listener gets the sensor angle before the configuration changes, as on a device,
            // where the angle comes first.
            call.orientationListener.onOrientationChanged(sensorAngle)
            RuntimeEnvironment.setQualifiers(qualifiers)
            controller.configurationChange()
            idle(500)
            // The fragment is kept across the configuration change, not recreated, so the call and
            // its binding survive.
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
        // Turns one way, back to portrait, then the other landscape. A guest joining afterwards
        // must still find exactly one host.
        rotate("+land", 270)
        rotate("+port", 0)
        rotate("+land", 90)
        joinGuest()
        assertEquals(1, guest!!.remoteParticipants.size)
    }

    /**
     * A registered receiver for the headset plug broadcast is taken as the sign that audio routing
     * is active.
     */
    private fun headsetReceiverRegistered() =
        shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG) }

    @Test
    fun audioGoesThroughAudioSwitchDuringTheCallAndLeavingSendsTheCallStatistics() {
        val analytics = CopyOnWriteArrayList<String>()
        // An HTTP server on loopback, with port 0 so the system picks a free port. It records each
        // URL-decoded request body and answers 200 with the body "1".
        val receiver = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                analytics.add(URLDecoder.decode(exchange.requestBody.readBytes().decodeToString(), "UTF-8"))
                exchange.sendResponseHeaders(200, 1)
                exchange.responseBody.use { it.write('1'.code) }
            }
            start()
        }
        try {
            // The analytics instance is obtained before its server URL is pointed at the local
            // receiver.
            MixpanelUtil.getInstance()
            MPConfig.getInstance(app).setServerURL("http://127.0.0.1:${receiver.address.port}")
            startCall()
            val audio = app.getSystemService(AudioManager::class.java)
            waitFor("call audio on") { audio.mode == AudioManager.MODE_IN_COMMUNICATION }
            assertTrue(headsetReceiverRegistered())
            // Taken before the guest joins. The reported duration, in whole seconds, must lie
            // between 0 and the time measured from here.
            val joined = System.currentTimeMillis()
            joinGuest()
            guest!!.disconnect()
            guest = null
            // The room-empty view shows once the guest has left.
            waitFor("guest gone") { call.binding.roomEmptyLayout.visibility == View.VISIBLE }
            val seconds = (System.currentTimeMillis() - joined) / 1000
            // The mic is turned off before leaving, so the statistics must report it as off.
            call.binding.localAudio.performClick()
            waitFor("mic off") { icon(call.binding.localAudio) == R.drawable.ic_mic_off }
            call.binding.leaveRoomView.performClick()
            waitFor("call audio released") { audio.mode == AudioManager.MODE_NORMAL }
            waitFor("audio switch stopped") { !headsetReceiverRegistered() }

            // Called before reading, so the end-of-call event reaches the receiver.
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
            // Stops the server with no delay, even if an assertion failed.
            receiver.stop(0)
        }
    }
}
