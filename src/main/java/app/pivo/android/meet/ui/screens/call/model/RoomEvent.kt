/*
 * Describes what the call manager reports as one sealed hierarchy, so a when over RoomEvent or any
 * of its branches can be exhaustive without an else. Room-level events cover connecting,
 * connection, disconnection and two failures, one of them for a full room. Remote events name the
 * participant by sid, local events concern this device's own tracks, and camera events carry the
 * zoom. Events without data are objects and compare by identity; the others are data classes, so
 * equal fields make equal events.
 */
package app.pivo.android.meet.ui.screens.call.model

import com.twilio.video.LocalDataTrack
import com.twilio.video.LocalVideoTrack
import com.twilio.video.NetworkQualityLevel
import com.twilio.video.Participant
import com.twilio.video.RemoteDataTrack
import com.twilio.video.Room
import com.twilio.video.VideoTrack

/**
 * Events the call manager produces for the view model.
 */
sealed class RoomEvent {

    object Connecting : RoomEvent()

    /** participants[0] is the local participant, the remote ones follow. */
    data class Connected(
        val room: Room,
        val roomName: String,
        val participants: List<Participant>
    ) : RoomEvent()

    object Disconnected : RoomEvent()

    object ConnectFailure : RoomEvent()

    object MaxParticipantFailure : RoomEvent()

    /**
     * The sid says which remote participant's tile an event applies to; RemoteParticipantConnected
     * instead carries the whole Participant.
     */
    sealed class RemoteParticipantEvent : RoomEvent() {
        data class RemoteParticipantConnected(val participant: Participant) : RemoteParticipantEvent()
        /**
         * videoTrack and screenTrack are nullable, so one event type covers a track being set and
         * a track being cleared.
         */
        data class VideoTrackUpdated(val sid: String, val videoTrack: VideoTrack?) : RemoteParticipantEvent()
        data class TrackSwitchOff(val sid: String, val videoTrack: VideoTrack, val switchOff: Boolean) :
            RemoteParticipantEvent()
        data class ScreenTrackUpdated(val sid: String, val screenTrack: VideoTrack?) : RemoteParticipantEvent()
        data class MuteRemoteParticipant(val sid: String, val mute: Boolean) : RemoteParticipantEvent()
        data class NetworkQualityLevelChange(val sid: String, val networkQualityLevel: NetworkQualityLevel) :
            RemoteParticipantEvent()
        data class RemoteParticipantDisconnected(val sid: String) : RemoteParticipantEvent()
        data class SubscribeToRemoteDataTrack(val remoteDataTrack: RemoteDataTrack) : RemoteParticipantEvent()
        /**
         * These guest-control events carry no payload; only RemoteGesture passes the gesture's
         * data on.
         */
        object RemoteRequstedGuesControl : RemoteParticipantEvent()
        object RemoteGaveUpGuesControl : RemoteParticipantEvent()
        object RemoteTurnedLeft : RemoteParticipantEvent()
        object RemoteTurnedRight : RemoteParticipantEvent()
        object RemoteZoomedIn : RemoteParticipantEvent()
        object RemoteZoomedOut : RemoteParticipantEvent()
        data class RemoteGesture(val gesture: GuestControlData.Gesture) : RemoteParticipantEvent()
    }

    /**
     * Unlike the remote events, these carry no sid; each one refers to this device's own
     * participant.
     */
    sealed class LocalParticipantEvent : RoomEvent() {
        data class VideoTrackUpdated(val videoTrack: LocalVideoTrack?) : LocalParticipantEvent()
        object AudioOn : LocalParticipantEvent()
        object AudioOff : LocalParticipantEvent()
        object AudioEnabled : LocalParticipantEvent()
        object AudioDisabled : LocalParticipantEvent()
        object ScreenCaptureOn : LocalParticipantEvent()
        object ScreenCaptureOff : LocalParticipantEvent()
        object VideoEnabled : LocalParticipantEvent()
        object VideoDisabled : LocalParticipantEvent()
        data class DataTrackReady(val localDataTrack: LocalDataTrack) : LocalParticipantEvent()
    }

    sealed class CameraEvent : RoomEvent() {
        /** zoomInfo is the camera's zoom scale, 1 to 4. */
        data class ZoomChanged(val zoomInfo: Float) : CameraEvent()
    }
}
