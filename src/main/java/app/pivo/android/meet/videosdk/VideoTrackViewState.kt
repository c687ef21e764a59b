package app.pivo.android.meet.videosdk

import com.twilio.video.VideoTrack

/**
 * A participant's video track and whether the service has switched it off.
 */
data class VideoTrackViewState(
    val videoTrack: VideoTrack,
    val isSwitchedOff: Boolean = false
)
