package app.pivo.android.meet.ui.screens.call.p2pcall

import app.pivo.android.meet.ui.screens.call.view.P2PParticipantView
import app.pivo.android.meet.videosdk.VideoTrackViewState

/**
 * Shows one participant in a participant view: the screen track if shared, else the camera track.
 */
class ParticipantController(private val view: P2PParticipantView) {

    /**
     * The view is moved as a sink from the track it showed to the new one; without a track, or with
     * one the service switched off, it shows its video-off state.
     */
    fun renderAsPrimary(
        sid: String,
        screenTrack: VideoTrackViewState?,
        videoTrack: VideoTrackViewState?,
        muted: Boolean,
        mirror: Boolean
    ) {
        val trackViewState = screenTrack ?: videoTrack
        val newTrack = trackViewState?.videoTrack
        val oldTrack = view.getVideoTrack()
        if (oldTrack != newTrack) {
            oldTrack?.removeSink(view)
            newTrack?.addSink(view)
            view.setVideoTrack(newTrack)
        }
        view.setState(
            if (trackViewState == null || trackViewState.isSwitchedOff) P2PParticipantView.State.NO_VIDEO
            else P2PParticipantView.State.VIDEO
        )
        view.setMirror(mirror)
        view.setMuted(muted)
    }
}
