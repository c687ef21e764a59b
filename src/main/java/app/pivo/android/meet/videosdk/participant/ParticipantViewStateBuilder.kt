package app.pivo.android.meet.videosdk.participant

import app.pivo.android.meet.videosdk.VideoTrackViewState

import com.twilio.video.Participant

/**
 * The view state of a participant who has just joined: its first video track (if any is subscribed
 * yet) and whether its first audio track is off.
 */
fun Participant.buildRemoteParticipantViewState(): ParticipantViewState =
    ParticipantViewState(
        sid = sid,
        identity = identity,
        videoTrack = videoTracks.firstOrNull()?.videoTrack?.let { VideoTrackViewState(it) },
        networkQualityLevel = networkQualityLevel,
        isMuted = audioTracks.firstOrNull()?.isTrackEnabled == false
    )
