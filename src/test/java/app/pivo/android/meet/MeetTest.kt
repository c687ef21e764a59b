/*
 * Drives the meet view model and the presenter socket against CastTestBase's socket.io server,
 * with extra socket.io clients acting as guest or receiver. meet walks a real MainActivity to Mode
 * selection and builds the view model through its generated Dagger factories. It hooks the knock
 * and guest-control LiveData to the real dialogs, waits for the socket, and enters the room.
 * Clients record every event they receive in inbox, and tests count those events with got inside
 * waitFor while the main looper advances. closeClients runs before the base tearDown, so every
 * client is disconnected while its server is still up.
 */
package app.pivo.android.meet

import JoinMeetingDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.navigation.findNavController
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.meet.data.source.remote.retrofit.api.PivoMeetApi
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.di.modules.fragment.VideoCallModule
import app.pivo.android.meet.di.modules.fragment.VideoCallModule_ProvidePivoMeetFactory
import app.pivo.android.meet.domains.repository.impl.PivoMeetRepositoryImpl
import app.pivo.android.meet.ui.dialogs.AllowRemoteControllerDialog
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import app.pivo.android.meet.ui.viewmodel.MeetViewModel
import app.pivo.android.meet.ui.viewmodel.impl.MeetViewModelImpl_Factory
import app.pivo.android.meet.util.DB
import com.dalsanor.webrtclib.CallManager
import com.dalsanor.webrtclib.socket.ISignalingEvents
import com.dalsanor.webrtclib.socket.PresenterSocket
import com.github.nkzawa.socketio.client.Ack
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import javax.inject.Provider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.webrtc.IceCandidate
import org.webrtc.MediaState
import retrofit2.Retrofit

/**
 * The meet view model on /meet (knock, admission, guest control, remote commands, notices, end)
 * and the presenter socket, each against the socket.io stand-in with a guest or receiver as a
 * second socket.io client.
 */
@RunWith(RobolectricTestRunner::class)
class MeetTest : CastTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Guest and receiver sockets made by client, closed in closeClients.
     */
    private val clients = ArrayList<Socket>()
    /**
     * Presenter sockets made by presenter, closed in closeClients.
     */
    private val presenters = ArrayList<PresenterSocket>()
    /**
     * Set by meet. Tests that never build a view model leave it null, and the exitRoom call is
     * skipped.
     */
    private var vm: MeetViewModel? = null
    /** What the other clients (guest, receiver) received, each as event to payload. */
    private val inbox = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    /** Runs before the shared tearDown stops the stand-ins. */
    @After
    fun closeClients() {
        vm?.pivoMeetManager?.exitRoom()
        presenters.forEach { it.close() }
        clients.forEach { it.close() }
        // Closed before the stand-in stops, so no client is left reconnecting to it.
        runCatching { waitFor { clients.none { it.connected() } && presenters.none { socketOf(it).connected() } } }
        // PresenterSocket's IO.socket keeps its manager in socket.io's static cache: drop this stand-in's.
        (IO::class.java.getDeclaredField("managers").apply { isAccessible = true }.get(null) as MutableMap<*, *>)
            .remove(sockets.url())
    }

    /**
     * mSocket is private in PresenterSocket. It is read by reflection so its connection state can
     * be checked.
     */
    private fun socketOf(p: PresenterSocket) =
        PresenterSocket::class.java.getDeclaredField("mSocket").apply { isAccessible = true }.get(p) as Socket

    /** A guest (meet) or receiver (cast): a socket.io client in the room, joining its channel. */
    private fun client(namespace: String, room: String): Socket {
        // Reconnection is off, unlike in openReceiver, so a closed guest stays down. forceNew
        // keeps each client on its own connection.
        val socket = IO.socket(sockets.url() + namespace, IO.Options().apply {
            forceNew = true; reconnection = false; query = "roomId=$room"
        })
        // Besides openReceiver's events, allowToJoin and readyToAccept are recorded, since the
        // admission test counts them.
        for (event in listOf("peer", "update", "notify", "allowToJoin", "readyToAccept", "deleteChannel")) {
            socket.on(event) { args -> inbox.add(event to args[0] as JSONObject) }
        }
        // Joins on every connect. join also records the server's ack.
        socket.on(Socket.EVENT_CONNECT) { join(socket, room) }
        clients.add(socket.connect())
        waitFor { socket.connected() }
        return socket
    }

    /**
     * The ack payload is stored as a "joined" entry. The presenter tests count these with msg OK.
     */
    private fun join(socket: Socket, room: String) =
        socket.emit("joinChannel", JSONObject().put("channelId", room).put("deviceType", "browser"),
            Ack { inbox.add("joined" to it[0] as JSONObject) })

    /**
     * Counts entries of event whose field key, as a string, equals value as a string. So true
     * matches both a boolean true and the string "true", and a missing key never matches.
     */
    private fun got(event: String, key: String, value: Any) =
        inbox.count { it.first == event && it.second.opt(key)?.toString() == value.toString() }

    /** As DeviceHarness.waitFor, with up to 30 s of real time: the machine is shared. */
    private fun waitFor(condition: () -> Boolean) {
        // Each round gives the main looper 50 ms of fake time and other threads 10 ms of real
        // time. The final assert checks once more, so success in the last round still passes.
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    /**
     * Fake looper time in 50 ms steps, each with a 10 ms real sleep. For example, idle(300) runs 6
     * rounds and idle(200) runs 4. Any remainder under 50 is dropped.
     */
    private fun idle(ms: Long) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }

    /**
     * The app from its start to Mode selection (the gate names the socket.io stand-in), then the meet view model as
     * Dagger builds it (VideoCallModule's CallManager, the stored DB), joined to the room, with the
     * dialogs a meet screen shows for a knock and a guest-control request.
     */
    private fun meet(room: String): MeetViewModel {
        // The same path as qrScreen up to Mode selection, using this class's longer waitFor.
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        val nav = activity.findNavController(R.id.navHostFragment)
        waitFor { nav.currentDestination?.id == R.id.scanFragment }
        nav.navigate(R.id.action_scanFragment_to_roomCreatorFragment)
        waitFor { nav.currentDestination?.id == R.id.modeSelectionFragment }
        val db = DB(app)
        // A Retrofit aimed straight at the backend, outside the app's own clients, for the room
        // repository.
        val api = Retrofit.Builder().baseUrl(backend.baseUrl() + "/").build().create(PivoMeetApi::class.java)
        // The generated factories assemble the view model from VideoCallModule's call manager over
        // the application, plus providers for db and the room repository.
        val meet: MeetViewModel = MeetViewModelImpl_Factory.create(
            VideoCallModule_ProvidePivoMeetFactory.create(VideoCallModule(), Provider { app }),
            Provider { db }, Provider { PivoMeetRepositoryImpl(db, api) }).get()
        vm = meet
        // Each knock's image opens a JoinMeetingDialog, whose answer is passed to allowToJoin.
        meet.remoteKnocked.observeForever { e ->
            e.contentIfNotHandled?.let { image ->
                JoinMeetingDialog().apply { setImage(image); setListener { meet.allowToJoin(it) } }
                    .show(activity.supportFragmentManager, JoinMeetingDialog.TAG)
            }
        }
        // A guest-control request opens AllowRemoteControllerDialog. Allow grants with true and
        // Deny with false.
        meet.remoteRequestedGuestControl.observeForever { e ->
            e.contentIfNotHandled?.let {
                AllowRemoteControllerDialog().apply {
                    setListener(object : AllowRemoteControllerDialog.IRemoteListener {
                        override fun onAllow() = meet.grantRemoteAccess(true)
                        override fun onDeny() = meet.grantRemoteAccess(false)
                    })
                }.show(activity.supportFragmentManager, AllowRemoteControllerDialog.TAG)
            }
        }
        waitFor { meet.progressLiveData.value?.peekContent() == false } // the socket is set up
        // The room is entered only once the socket is ready. initRoomSettings then applies the
        // RoomSettings saved in DB, which the first test changes and reapplies mid-meeting.
        meet.enterRoom(room)
        waitFor { meet.meetingStartedLiveData.value != null }
        meet.initRoomSettings()
        return meet
    }

    /** Taps the button of the latest dialog that reads as given. */
    private fun tap(text: String) {
        // Clicks every TextView whose text equals text, then idles 200 ms so the click's effects
        // run.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        fun walk(v: android.view.View) {
            if (v is android.widget.TextView && v.text.toString() == text) v.performClick()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        idle(200)
    }

    /**
     * A blank 8 x 6 RGB PNG in Base64, sent as a knock image. Its width of 8 is what the join
     * dialog's bitmap is checked against.
     */
    private fun png(): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    @Test
    fun aGuestIsAdmittedAtOnceUnlessTheRoomAsksThenItsKnockShowsTheJoinDialog() {
        // Without the entry permission, a joining guest is told allow true at once and receives
        // readyToAccept.
        DB(app).saveRoomSettings(RoomSettings(roomEnterWithPerm = false))
        val meet = meet("m1")
        val guest = client("/meet", "m1")
        waitFor { got("allowToJoin", "allow", true) == 1 && got("readyToAccept", "channelId", "m1") == 1 }

        // The room asks: a guest joining again waits, its knock shows its picture, and the answer
        // of the dialog reaches it.
        DB(app).saveRoomSettings(RoomSettings(roomEnterWithPerm = true))
        // Reapplies the changed setting in the running meeting.
        meet.initRoomSettings()
        guest.emit("leaveChannel", JSONObject())
        // Waits until the host sees the guest leave.
        waitFor { meet.remoteStateChanged.value?.peekContent() == false }
        join(guest, "m1")
        // The second readyToAccept arrives, but after 300 ms allow true is still counted once, so
        // admission now waits for a knock.
        waitFor { got("readyToAccept", "channelId", "m1") == 2 }
        idle(300)
        assertEquals(1, got("allowToJoin", "allow", true))
        guest.emit("knock", JSONObject().put("image", png()))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val image = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.imageView).drawable as BitmapDrawable
        assertEquals(8, image.bitmap.width)
        // Join sends a second allow true. A later knock answered Not now sends the first allow
        // false.
        tap("Join")
        waitFor { got("allowToJoin", "allow", true) == 2 }
        guest.emit("knock", JSONObject().put("image", png()))
        tap("Not now")
        waitFor { got("allowToJoin", "allow", false) == 1 }
    }

    @Test
    fun guestControlGrantedByTheDialogLetsTheGuestTurnTheRotatorZoomAndGestureUntilWithdrawn() {
        val meet = meet("m2")
        phone.connect(0x40, 5) // behind licencePassed()
        // Face tracking is set before the grant, so the withdrawal can be seen restoring it.
        meet.changeTrackingType(Tracking.FACE)
        val guest = client("/meet", "m2")
        waitFor { got("readyToAccept", "channelId", "m2") == 1 }

        // Allow answers with notify status on and permission granted, switches tracking to NONE,
        // and turns guest control on.
        guest.emit("notify", JSONObject().put("msg", "REMOTE_REQUEST").put("status", "on"))
        tap("Allow")
        waitFor { got("notify", "status", "on") == 1 }
        assertEquals("granted", inbox.last { it.first == "notify" }.second.getString("permission"))
        assertEquals(Tracking.NONE, meet.trackingTypeLiveData.value!!.peekContent())
        assertEquals(true, meet.meetGuestControlState.value!!.peekContent())

        // Arrows: left/right turn the rotator by 10, up/down zoom the camera by a half step.
        guest.emit("command", JSONObject().put("command", "arrow_left"))
        // Waits for a rotator frame whose byte 4 is 10, the turn size. Byte 2 differs between the
        // two directions.
        waitFor { phone.rotator.received.any { it[2] == 0x51.toByte() && it[4] == 10.toByte() } }
        guest.emit("command", JSONObject().put("command", "arrow_right"))
        waitFor { phone.rotator.received.any { it[2] == 0x52.toByte() && it[4] == 10.toByte() } }
        guest.emit("command", JSONObject().put("command", "arrow_up"))
        waitFor { meet.zoomLevelUpdated.value != null }
        // One up step: the published level is 0.5f / 3, about 0.1667, and the zoom is 1.5. One
        // down step brings the level back to 0.
        assertEquals(0.5f / 3, meet.zoomLevelUpdated.value!!.peekContent(), 1e-6f)
        assertEquals(1.5, meet.pivoMeetManager.zoom, 1e-9)
        guest.emit("command", JSONObject().put("command", "arrow_down"))
        waitFor { meet.zoomLevelUpdated.value!!.peekContent() == 0f }

        // A GESTURE notice is parsed into state, velocity and distance. The integer 40 reads back
        // as 40.0.
        guest.emit("notify", JSONObject().put("msg", "GESTURE")
            .put("data", JSONObject().put("state", "start").put("velocity", 0.25).put("distance", 40)))
        waitFor { meet.remoteMadeGesture.value != null }
        val gesture = meet.remoteMadeGesture.value!!.peekContent()
        assertEquals("start", gesture.state)
        assertEquals(0.25, gesture.velocity, 1e-9)
        assertEquals(40.0, gesture.distance, 1e-9)

        // The host withdraws control: the guest is told and the tracking comes back.
        meet.grantRemoteAccess()
        waitFor { got("notify", "status", "off") == 1 }
        // Tracking returns to FACE, the type set before the grant.
        assertEquals(Tracking.FACE, meet.trackingTypeLiveData.value!!.peekContent())
        assertEquals(false, meet.meetGuestControlState.value!!.peekContent())

        // A request denied in the dialog is answered off.
        guest.emit("notify", JSONObject().put("msg", "REMOTE_REQUEST").put("status", "on"))
        tap("Deny")
        // Deny counts as the second status-off notice.
        waitFor { got("notify", "status", "off") == 2 }
    }

    @Test
    fun micAndCameraNoticesGoBothWaysAndEndingTheMeetingDeletesTheRoom() {
        // Settings and room info are saved before meet, so the view model joins muted and
        // endMeeting has m3 to delete.
        DB(app).saveRoomSettings(RoomSettings(audioMuted = true))
        DB(app).saveRoomInfo(CreateTempRoomResponse("m3", "url", "token"))
        // The guest joins before the host enters, so it is present to hear the first MIC_OFF.
        val guest = client("/meet", "m3")
        val meet = meet("m3") // the settings join with the mic off
        waitFor { got("notify", "msg", "MIC_OFF") == 1 }
        assertEquals(MediaState.MUTED, meet.localAudioChanged.value)
        // Local changes are sent to the guest as MIC_ON and CAM_OFF notices.
        meet.turnOnSelfAudio()
        meet.turnOffSelfVideo()
        waitFor { got("notify", "msg", "MIC_ON") == 1 && got("notify", "msg", "CAM_OFF") == 1 }

        // Remote notices become MediaState values on the remote LiveData. CAM_ON switches video
        // back to ENABLED.
        guest.emit("notify", JSONObject().put("msg", "MIC_OFF"))
        guest.emit("notify", JSONObject().put("msg", "CAM_OFF"))
        waitFor { meet.remoteAudioChanged.value != null && meet.remoteVideoChanged.value != null }
        assertEquals(MediaState.MUTED, meet.remoteAudioChanged.value!!.peekContent())
        assertEquals(MediaState.MUTED, meet.remoteVideoChanged.value!!.peekContent())
        guest.emit("notify", JSONObject().put("msg", "CAM_ON"))
        waitFor { meet.remoteVideoChanged.value!!.peekContent() == MediaState.ENABLED }

        // Ending signals leave, sends deleteChannel for m3 to the guest, and clears the stored
        // room info.
        meet.endMeeting()
        waitFor { meet.leaveTheMeetingLiveData.value != null && got("deleteChannel", "channelId", "m3") == 1 }
        assertNull(DB(app).getRoomInfo().roomName)
    }

    @Test
    fun outsideARoomTheCallManagerSkipsDataAndRemoteArrows() {
        // A CallManager that never entered a room: sendData and onArrowLeft must return without
        // throwing. Idling runs any posted work, and the test asserts nothing else.
        val calls = CallManager(app)
        calls.sendData("hello")
        calls.onArrowLeft()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the presenter socket reports, one line an event. */
    private fun signals(into: MutableList<String>) = object : ISignalingEvents {
        // Each callback adds one string. For example, a join with peers [a] and id b gives "joined
        // [a] b", and the tests match on these prefixes.
        override fun onSocketOpen() { into.add("open") }
        override fun onSocketOpenFailed(reason: String) { into.add("failed $reason") }
        override fun onRoomBusy() { into.add("busy") }
        override fun onJoinToRoom(peers: ArrayList<String>, myId: String) { into.add("joined $peers $myId") }
        override fun onRemoteJoinToRoom(peerId: String) { into.add("in $peerId") }
        override fun onRemoteOutRoom(peerId: String) { into.add("out $peerId") }
        override fun onReceiveOffer(peerId: String, sdp: String) { into.add("offer $peerId $sdp") }
        override fun onReceiverAnswer(peerId: String, sdp: String) { into.add("answer $peerId $sdp") }
        override fun onRemoteIceCandidate(peerId: String, candidate: IceCandidate) {
            into.add("candidate $peerId ${candidate.sdpMid} ${candidate.sdpMLineIndex} ${candidate.sdp}")
        }
    }

    /**
     * Connects, waits for onSocketOpen, then joins. The join result arrives later through events.
     */
    private fun presenter(room: String, events: MutableList<String>) =
        PresenterSocket(sockets.url() + "/cast", room, signals(events)).also {
            presenters.add(it)
            it.connect()
            waitFor { events.contains("open") }
            it.joinRoom(room)
        }

    @Test
    fun presenterJoinsAChannelWithItsReceiverAndAFullOneIsBusy() {
        // A receiver is already in p1, so the presenter's join lists it as the only peer, and the
        // receiver sees NEW_PEER.
        val receiver = client("/cast", "p1")
        waitFor { got("joined", "msg", "OK") == 1 }
        val events = CopyOnWriteArrayList<String>()
        val first = presenter("p1", events)
        waitFor { got("peer", "msg", "NEW_PEER") == 1 && events.any { it.startsWith("joined") } }
        val me = inbox.first { it.first == "peer" }.second.getJSONObject("data").getString("clientId")
        // me is the client id the receiver saw in NEW_PEER. The presenter must report the same id
        // as its own.
        assertEquals("joined [${receiver.id()}] $me", events.first { it.startsWith("joined") })

        // Presenting again after closing, to a channel two receivers already fill.
        first.close()
        // Waits for the underlying socket to disconnect. isOpen must then be false too.
        waitFor { !socketOf(first).connected() }
        assertFalse(first.isOpen)
        // Two receivers fill p2, bringing the joined OK count to three with p1's receiver. A
        // presenter joining then hears onRoomBusy.
        client("/cast", "p2")
        client("/cast", "p2")
        waitFor { got("joined", "msg", "OK") == 3 }
        val again = CopyOnWriteArrayList<String>()
        presenter("p2", again)
        waitFor { again.contains("busy") }
    }

    @Test
    fun presenterRelaysOffersAnswersAndCandidatesAndHearsPeersComeAndGo() {
        val events = CopyOnWriteArrayList<String>()
        val p = presenter("p3", events)
        // An empty peer list: the presenter is first in p3.
        waitFor { events.any { it.startsWith("joined [] ") } }
        val receiver = client("/cast", "p3")
        waitFor { events.any { it.startsWith("in ") } }
        // rid is the receiver's id as the presenter heard it.
        val rid = events.first { it.startsWith("in ") }.removePrefix("in ")

        // These reach the receiver as two update events in send order. The offer nests type and
        // sdp in data. The candidate has its type at the top level and its fields in data.
        p.sendOffer(rid, "sdp-offer")
        p.sendIceCandidate(rid, IceCandidate("video", 0, "cand-1"))
        waitFor { inbox.count { it.first == "update" } == 2 }
        val (offer, candidate) = inbox.filter { it.first == "update" }.map { it.second }
        assertEquals("p3", offer.getString("channelId"))
        assertEquals("offer", offer.getJSONObject("data").getString("type"))
        assertEquals("sdp-offer", offer.getJSONObject("data").getString("sdp"))
        assertEquals("candidate", candidate.getString("type"))
        assertEquals("cand-1", candidate.getJSONObject("data").getString("candidate"))
        assertEquals(0, candidate.getJSONObject("data").getInt("sdpMLineIndex"))

        // Receiver updates become presenter callbacks tagged with rid, and the sdpMLineIndex sent
        // as "1" is reported as 1. The offer is sent last, so waiting for it comes before checking
        // all three.
        fun update(type: String, data: JSONObject) = receiver.emit("update", JSONObject().put("type", type).put("data", data))
        update("answer", JSONObject().put("type", "answer").put("sdp", "sdp-answer"))
        update("candidate", JSONObject().put("sdpMid", "audio").put("sdpMLineIndex", "1").put("candidate", "cand-2"))
        update("offer", JSONObject().put("type", "offer").put("sdp", "sdp-2"))
        waitFor { events.any { it.startsWith("offer") } }
        assertTrue(events.toString(), events.containsAll(listOf(
            "answer $rid sdp-answer", "candidate $rid audio 1 cand-2", "offer $rid sdp-2")))
        p.sendAnswer(rid, "sdp-answer-2")
        waitFor { inbox.any { it.first == "update" && it.second.getString("type") == "answer" } }

        // Leaving the channel makes the presenter hear "out" for rid.
        receiver.emit("leaveChannel", JSONObject())
        waitFor { events.contains("out $rid") }
    }
}
