/*
 * Plays a peer-to-peer call end to end under Robolectric, using the call, phone, guest, guestInbox
 * and helper methods inherited from CallTestBase. Every test opens the call with startCall. Most
 * tests then add a guest with joinGuest. Each test acts on views in call.binding and checks three
 * things: what the screen shows, what the guest receives, and what the rotator harness received.
 * The guest's data messages are JSON strings passed to guestSends. Waits use a labelled waitFor,
 * and idle advances the main looper before state is read.
 */
package app.pivo.android.meet

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import androidx.navigation.findNavController
import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.p2pcall.DataTrackController
import app.pivo.android.meet.util.DB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The P2P call from the app's start: tokens from the backend stand-in, Mode selection's "start now"
 * after the room is made there, and the guest played through the video service stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class P2PCallTest : CallTestBase() {

    @Test
    fun startNowOpensTheCallConnectedToTheRoomWithTheEmptyRoomPanel() {
        startCall()
        // Once the call is open the progress view is hidden. With nobody else in the room, the
        // empty-room panel is shown in place of the secondary thumbnail.
        assertEquals(View.GONE, call.binding.progressView.visibility)
        assertEquals(View.VISIBLE, call.binding.roomEmptyLayout.visibility)
        assertEquals(View.GONE, call.binding.secondaryContent.visibility)
    }

    @Test
    fun guestJoinsAndLeavesAndTheThumbnailSwaps() {
        startCall()
        joinGuest()
        // The empty-room panel hides once the guest is in the room.
        assertEquals(View.GONE, call.binding.roomEmptyLayout.visibility)
        // Reads which participant fills the primary view from the room view model's state. The
        // cast requires that state to be a P2PRoomViewState.
        fun localOnPrimary() = (call.roomViewModel.getCurrentState() as P2PRoomViewState).primaryParticipant.isLocalParticipant
        val before = localOnPrimary()
        // The enlarge button inside the thumbnail swaps primary and secondary. The test waits for
        // the flag to flip instead of asserting at once.
        call.binding.secondaryContent.findViewById<View>(R.id.btn_enlarge).performClick()
        waitFor("swapped") { localOnPrimary() != before }
        // Dragging the thumbnail moves it by the finger's steps.
        val thumbnail = call.binding.secondaryContent
        val x = thumbnail.x
        // Down at 10, move to 60, up at 60 gives a drag of 60 - 10 = 50 pixels on both axes, so x
        // should end at its start plus 50.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f).forEach { (action, at) ->
            thumbnail.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
        idle()
        // The 1f tolerance absorbs rounding in the drag arithmetic.
        assertEquals(x + 50, thumbnail.x, 1f)
        guest!!.disconnect()
        // guest is cleared after its own disconnect, so the field no longer holds the closed
        // connection.
        guest = null
        waitFor("guest gone") { call.binding.roomEmptyLayout.visibility == View.VISIBLE }
    }

    @Test
    fun leavingTellsTheGuestDeletesTheRoomAndReturns() {
        startCall()
        joinGuest()
        // Before leaving, the room still exists on the server: asking for its token answers 200.
        assertEquals(200, http("GET", "/rooms/token/$roomName").first)
        call.binding.leaveRoomView.performClick()
        // Navigation back to mode selection is checked at once. Telling the guest and deleting the
        // room are awaited below.
        assertEquals(R.id.modeSelectionFragment, activity.findNavController(R.id.navHostFragment).currentDestination?.id)
        waitFor("guest told") { guestInbox.any { it.contains("room-destroyed") } }
        // The call kept the screen on; the screens after it do not.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Polls up to 100 times, 50 ms apart (about 5 s), until the token request answers 404. The
        // loop only sleeps and never fails, so the assertion after it is the real check.
        for (i in 0 until 100) if (http("GET", "/rooms/token/$roomName").first != 404) Thread.sleep(50)
        assertEquals(404, http("GET", "/rooms/token/$roomName").first)
    }

    /**
     * Gives the drawable resource id the view's background was created from. The mic, camera and
     * guest-control buttons are told apart this way.
     */
    private fun icon(view: View) = shadowOf(view.background).createdFromResId

    /**
     * Counts rotator messages whose third byte is 0x51 or 0x52. The tests read a rise in this
     * count as the rotator being turned.
     */
    private fun turns() = phone.rotator.received.count { it[2] == 0x51.toByte() || it[2] == 0x52.toByte() }

    @Test
    fun micAndCameraToggleTheTracksTheGuestReceives() {
        startCall()
        joinGuest()
        // single() requires the guest to see exactly one remote participant, the host.
        val host = guest!!.remoteParticipants.single()
        waitFor("guest sees the camera") { host.remoteVideoTracks.isNotEmpty() && host.remoteAudioTracks.isNotEmpty() }
        assertEquals(R.drawable.ic_mic_on, icon(call.binding.localAudio))
        call.binding.localAudio.performClick()
        idle(300)
        assertEquals(R.drawable.ic_mic_off, icon(call.binding.localAudio))
        // Muting disables the guest's copy of the host audio track; the track stays in the list.
        assertFalse(host.remoteAudioTracks.single().isTrackEnabled)
        call.binding.localAudio.performClick()
        idle(300)
        assertEquals(R.drawable.ic_mic_on, icon(call.binding.localAudio))
        assertTrue(host.remoteAudioTracks.single().isTrackEnabled)
        call.binding.localVideo.performClick()
        idle(300)
        assertEquals(R.drawable.ic_video_off, icon(call.binding.localVideo))
        // With the camera off, no remote video track may be both enabled and backed by a live
        // track.
        assertTrue(host.remoteVideoTracks.none { it.isTrackEnabled && it.remoteVideoTrack != null })
        call.binding.localVideo.performClick()
        // Turning the camera back on is awaited, not idled, until some remote video track is
        // enabled again.
        waitFor("camera back") { host.remoteVideoTracks.any { it.isTrackEnabled } }
        assertEquals(R.drawable.ic_video_on, icon(call.binding.localVideo))
        // The guest is told the microphone is on as "is-mic-off": false.
        val data = call.roomViewModel.javaClass.getDeclaredField("dataTrackController").apply { isAccessible = true }
        (data.get(call.roomViewModel) as DataTrackController).sendLocalAudioState(true)
        // contains() needs an exact string match, including key order and no spaces.
        waitFor("mic state") { guestInbox.contains("""{"is-mic-off":false}""") }
    }

    @Test
    fun guestAsksForControlHostAllowsAndTheGuestsArrowsTurnTheRotatorAndZoom() {
        startCall()
        joinGuest()
        guestSends("""{"type":"guest-control","data":{"command":"arrow_left"}}""")
        // before is read after an arrow sent without control. The equality check after the grant
        // shows that this arrow never turned the rotator.
        val before = turns()
        guestSends("""{"type":"guest-control","data":{"status":"on"}}""")
        // Asking for control opens a dialog on the host; its positive button grants control.
        val ask = ShadowDialog.getLatestDialog()
        ask.findViewById<View>(R.id.positive_btn).performClick()
        idle(300)
        // The inbox is the failure message, so a failed check prints what the guest did receive.
        assertTrue(guestInbox.toString(), guestInbox.any { it.contains("\"status\":\"on\"") })
        assertEquals(R.drawable.ic_guest_control_on, icon(call.binding.guestControlToggleView))
        assertEquals(before, turns())
        guestSends("""{"type":"guest-control","data":{"command":"arrow_left"}}""")
        guestSends("""{"type":"guest-control","data":{"command":"arrow_right"}}""")
        waitFor("two turns") { turns() >= before + 2 }
        guestSends("""{"type":"guest-control","data":{"command":"arrow_up"}}""")
        // arrow_up moves the zoom slider above 0 instead of turning, and it is checked without
        // waiting.
        assertTrue(call.binding.zoomSliderView.getCurrentProgress() > 0f)
        guestSends("""{"type":"gesture","data":{"state":"start","velocity":0.25}}""")
        // A gesture start with a velocity is a third turn, on top of the two arrows.
        waitFor("gesture turn") { turns() >= before + 3 }

        // Tracking is refused while the guest has control.
        call.binding.trBodyView.performClick()
        idle(300)
        assertEquals(app.getString(R.string.call_guest_control_on_text),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_text).text.toString())
        // The refusal dialog's title is the guest-control text, and the stored tracking type stays
        // NONE.
        assertEquals(Tracking.NONE, DB(app).getTrackingType())

        // The host withdraws control: the guest is told, and arrows no longer turn the rotator.
        call.binding.guestControlToggleView.performClick()
        idle(300)
        assertTrue(guestInbox.any { it.contains("takeoff") })
        val after = turns()
        guestSends("""{"type":"guest-control","data":{"command":"arrow_left"}}""")
        idle(500)
        // after is read once the takeoff message has arrived. The arrow that follows gets 500 ms
        // and must leave the count unchanged.
        assertEquals(after, turns())
    }

    @Test
    fun guestControlIsGrantedWithoutAskingWhenTheRoomAllowsIt() {
        // Settings saved before startCall set the call's initial state. audioMuted starts the mic
        // off, and guestControlWithoutPerm lets a request be granted without a dialog.
        DB(app).saveRoomSettings(RoomSettings().apply { guestControlWithoutPerm = true; audioMuted = true })
        startCall()
        assertEquals(R.drawable.ic_mic_off, icon(call.binding.localAudio))
        joinGuest()
        assertFalse(guest!!.remoteParticipants.single().remoteAudioTracks.single().isTrackEnabled)
        guestSends("""{"type":"guest-control","data":{"status":"on"}}""")
        // No dialog click and no wait: the on status is already in the inbox right after
        // guestSends returns.
        assertTrue(guestInbox.toString(), guestInbox.any { it.contains("\"status\":\"on\"") })
        assertEquals(R.drawable.ic_guest_control_on, icon(call.binding.guestControlToggleView))
    }

    @Test
    fun trackingChoiceAndZoomBySliderAndPinch() {
        startCall()
        call.binding.trFaceView.performClick()
        idle(300)
        assertEquals(Tracking.FACE, DB(app).getTrackingType())
        // A zoom change leaves what other views posted to the window's handler.
        var posted = false
        // The callback is due 200 ms ahead and 300 ms are idled, so it must have run unless the
        // pinch removed it from the shared handler.
        call.binding.leaveRoomView.postDelayed({ posted = true }, 200)
        call.onPinch(2.0)
        idle(300)
        assertTrue(posted)
        // A pinch scale of 2.0 is expected to put the slider at about a third, within 0.01.
        assertEquals(1f / 3, call.binding.zoomSliderView.getCurrentProgress(), 0.01f)
        val slider = call.binding.zoomSliderView
        // A down touch at y = 0 is taken by the next check as the slider's top.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idle(300)
        // The top of the slider is the largest zoom, and the camera's answer keeps it there.
        assertEquals(1f, slider.getCurrentProgress(), 0.01f)
    }
}
