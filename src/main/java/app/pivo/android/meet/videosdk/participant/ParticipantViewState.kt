package app.pivo.android.meet.videosdk.participant

import app.pivo.android.meet.videosdk.VideoTrackViewState

import com.twilio.video.NetworkQualityLevel

/**
 * What the call screen shows of one participant.
 */
data class ParticipantViewState(
    val sid: String,
    val identity: String? = null,
    val videoTrack: VideoTrackViewState? = null,
    val screenTrack: VideoTrackViewState? = null,
    val networkQualityLevel: NetworkQualityLevel? = null,
    val isMuted: Boolean = false,
    val isMirrored: Boolean = false,
    val isLocalParticipant: Boolean = false
)
