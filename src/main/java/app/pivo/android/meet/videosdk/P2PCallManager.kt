/*
 * Holds one video room for the host. connect makes the data track and joins through VideoClient,
 * and two listener objects turn the service's callbacks into RoomEvents on roomChannel, which
 * readers see as roomReceiveChannel. Camera and microphone work goes to localParticipantManager,
 * which reports through the same sendRoomEvent. onConnected passes the local participant on so
 * that its tracks get published. onDisconnected drops the room, the local tracks and the data
 * track, so a later connect starts fresh.
 */
package app.pivo.android.meet.videosdk

import android.content.Context

import app.pivo.android.meet.ui.screens.call.model.RoomEvent
import app.pivo.android.meet.ui.screens.call.model.RoomEvent.LocalParticipantEvent
import app.pivo.android.meet.ui.screens.call.model.RoomEvent.RemoteParticipantEvent

import com.twilio.video.LocalDataTrack
import com.twilio.video.NetworkQualityLevel
import com.twilio.video.Participant
import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

import timber.log.Timber

/**
 * Runs the host's side of a P2P call: connects to the room, keeps the local tracks, and turns what
 * the video service reports into RoomEvents on roomReceiveChannel.
 */
class P2PCallManager(
    private val context: Context,
    private val videoClient: VideoClient
) {
    /**
     * The channel is unbounded, so trySend never waits or drops an event for lack of space, and
     * events sent before anyone reads them are kept in order.
     */
    private val roomChannel = Channel<RoomEvent>(Channel.UNLIMITED)
    val roomReceiveChannel: ReceiveChannel<RoomEvent> = roomChannel

    /**
     * The manager is built with this instance so the local side posts its events on the same
     * channel.
     */
    val localParticipantManager = LocalParticipantManager(context, this)

    private var room: Room? = null
    private var localDataTrack: LocalDataTrack? = null

    /** Safe from any thread; the events are read in the order they were sent. */
    fun sendRoomEvent(event: RoomEvent) {
        // trySend does not suspend, which lets listener callbacks and UI calls post events without
        // a coroutine.
        roomChannel.trySend(event)
    }

    fun connect(token: String, roomName: String) {
        // Connecting goes out before the join starts, ahead of any listener event.
        sendRoomEvent(RoomEvent.Connecting)
        // An existing data track is reused; otherwise a new one is made and kept for the
        // DataTrackReady event.
        val dataTrack = localDataTrack ?: LocalDataTrack.create(context).also { localDataTrack = it }
        // The returned room is kept so that disconnect can end it.
        room = videoClient.connect(token, roomName, listOfNotNull(dataTrack), roomListener)
    }

    fun disconnect() {
        // Without a room, as after a failed or finished connection, this does nothing.
        room?.disconnect()
    }

    /**
     * These calls only forward to localParticipantManager.
     */
    fun onPause() = localParticipantManager.onPause()

    fun onResume(isFrontCamera: Boolean) = localParticipantManager.onResume(isFrontCamera)

    fun toggleLocalVideo() = localParticipantManager.toggleLocalVideo()

    fun enableLocalVideo() = localParticipantManager.enableLocalVideo()

    fun disableLocalVideo() = localParticipantManager.disableLocalVideo()

    fun toggleLocalAudio() = localParticipantManager.toggleLocalAudio()

    fun enableLocalAudio() = localParticipantManager.enableLocalAudio()

    fun disableLocalAudio() = localParticipantManager.disableLocalAudio()

    fun switchCamera() = localParticipantManager.switchCamera()

    fun setZoom(scale: Float) = localParticipantManager.setZoom(scale)

    private val roomListener = object : Room.Listener {
        override fun onConnected(room: Room) {
            Timber.d("Connected to ${room.name}")
            val localParticipant = room.localParticipant
            // This assignment publishes any local tracks already made.
            localParticipantManager.localParticipant = localParticipant
            // Participants already in the room get the listener here, because
            // onParticipantConnected covers only participants who arrive later.
            room.remoteParticipants.forEach { it.setListener(remoteParticipantListener) }
            // The participant list puts the local participant first, followed by the remote ones.
            sendRoomEvent(
                RoomEvent.Connected(
                    room,
                    room.name,
                    listOfNotNull<Participant>(localParticipant) + room.remoteParticipants
                )
            )
            // Sent after Connected, so the data track is announced once the room is known.
            localDataTrack?.let { sendRoomEvent(LocalParticipantEvent.DataTrackReady(it)) }
        }

        override fun onConnectFailure(room: Room, twilioException: TwilioException) {
            Timber.e(twilioException, "Connect failure")
            // Clearing the room makes disconnect do nothing after a failure.
            this@P2PCallManager.room = null
            sendRoomEvent(
                if (twilioException.code == TwilioException.ROOM_MAX_PARTICIPANTS_EXCEEDED_EXCEPTION) {
                    RoomEvent.MaxParticipantFailure
                } else {
                    RoomEvent.ConnectFailure
                }
            )
        }

        override fun onReconnecting(room: Room, twilioException: TwilioException) {
            // Reconnection is only logged; no event reaches the screen.
            Timber.e(twilioException, "Reconnecting")
        }

        override fun onReconnected(room: Room) {
            Timber.d("Reconnected")
        }

        override fun onDisconnected(room: Room, twilioException: TwilioException?) {
            Timber.d("Disconnected from ${room.name}")
            // Everything tied to this room is dropped: the local tracks are released and the data
            // track is forgotten, so the next connect makes a new one.
            this@P2PCallManager.room = null
            localParticipantManager.release()
            localDataTrack = null
            sendRoomEvent(RoomEvent.Disconnected)
        }

        override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {
            // Each newcomer gets the listener here so that its tracks can be reported.
            remoteParticipant.setListener(remoteParticipantListener)
            sendRoomEvent(RemoteParticipantEvent.RemoteParticipantConnected(remoteParticipant))
        }

        override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
            // Only the sid is sent, which is the key that P2PParticipantManager removes by.
            sendRoomEvent(RemoteParticipantEvent.RemoteParticipantDisconnected(remoteParticipant.sid))
        }

        // Recording changes produce no event.
        override fun onRecordingStarted(room: Room) {}

        override fun onRecordingStopped(room: Room) {}
    }

    private val remoteParticipantListener = object : RemoteParticipant.Listener {
        override fun onVideoTrackSubscribed(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication,
            remoteVideoTrack: RemoteVideoTrack
        ) {
            // The screen gets the participant's sid together with the new track; unsubscribing
            // sends null for the same sid.
            sendRoomEvent(RemoteParticipantEvent.VideoTrackUpdated(remoteParticipant.sid, remoteVideoTrack))
        }

        override fun onVideoTrackUnsubscribed(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication,
            remoteVideoTrack: RemoteVideoTrack
        ) {
            sendRoomEvent(RemoteParticipantEvent.VideoTrackUpdated(remoteParticipant.sid, null))
        }

        override fun onAudioTrackEnabled(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
            // An enabled audio track means unmuted, so false is sent here and onAudioTrackDisabled
            // sends true.
            sendRoomEvent(RemoteParticipantEvent.MuteRemoteParticipant(remoteParticipant.sid, false))
        }

        override fun onAudioTrackDisabled(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
            sendRoomEvent(RemoteParticipantEvent.MuteRemoteParticipant(remoteParticipant.sid, true))
        }

        override fun onDataTrackSubscribed(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication,
            remoteDataTrack: RemoteDataTrack
        ) {
            // The guest's data track is passed on as a whole for the receiver to read from.
            sendRoomEvent(RemoteParticipantEvent.SubscribeToRemoteDataTrack(remoteDataTrack))
        }

        override fun onNetworkQualityLevelChanged(
            remoteParticipant: RemoteParticipant,
            networkQualityLevel: NetworkQualityLevel
        ) {
            // Quality changes are keyed by sid, like the other remote events.
            sendRoomEvent(RemoteParticipantEvent.NetworkQualityLevelChange(remoteParticipant.sid, networkQualityLevel))
        }

        // The remaining callbacks post nothing.
        override fun onAudioTrackPublished(p: RemoteParticipant, pub: RemoteAudioTrackPublication) {}
        override fun onAudioTrackUnpublished(p: RemoteParticipant, pub: RemoteAudioTrackPublication) {}
        override fun onAudioTrackSubscribed(p: RemoteParticipant, pub: RemoteAudioTrackPublication, track: RemoteAudioTrack) {}
        override fun onAudioTrackSubscriptionFailed(p: RemoteParticipant, pub: RemoteAudioTrackPublication, e: TwilioException) {}
        override fun onAudioTrackUnsubscribed(p: RemoteParticipant, pub: RemoteAudioTrackPublication, track: RemoteAudioTrack) {}
        override fun onVideoTrackPublished(p: RemoteParticipant, pub: RemoteVideoTrackPublication) {}
        override fun onVideoTrackUnpublished(p: RemoteParticipant, pub: RemoteVideoTrackPublication) {}
        override fun onVideoTrackSubscriptionFailed(p: RemoteParticipant, pub: RemoteVideoTrackPublication, e: TwilioException) {}
        override fun onDataTrackPublished(p: RemoteParticipant, pub: RemoteDataTrackPublication) {}
        override fun onDataTrackUnpublished(p: RemoteParticipant, pub: RemoteDataTrackPublication) {}
        override fun onDataTrackSubscriptionFailed(p: RemoteParticipant, pub: RemoteDataTrackPublication, e: TwilioException) {}
        override fun onDataTrackUnsubscribed(p: RemoteParticipant, pub: RemoteDataTrackPublication, track: RemoteDataTrack) {}
        override fun onVideoTrackEnabled(p: RemoteParticipant, pub: RemoteVideoTrackPublication) {}
        override fun onVideoTrackDisabled(p: RemoteParticipant, pub: RemoteVideoTrackPublication) {}
    }
}
