/*
 * Connects WebRTC view callbacks to the meeting screen: the local stream's first video track is
 * rendered into the fragment's local renderer, and closes are only logged.
 */
package app.pivo.android.meet.ui.screens.cast

import com.dalsanor.webrtclib.IViewCallback

import org.webrtc.MediaStream

import timber.log.Timber

internal class MeetingCallback(private val observer: MeetingStartedObserver) : IViewCallback {
    override fun onSetLocalStream(stream: MediaStream?) {
        stream?.let {
            // A null stream or a stream without video tracks attaches nothing.
            if (it.videoTracks.size > 0) {
                 it.videoTracks[0].addSink(observer.fragment.localRenderer)
            }
        }
    }

    override fun onCloseWithId(socketId: String?) {
        Timber.i("onClose: $socketId")
    }

    override fun onAddRemoteStream(stream: MediaStream?, socketId: String?) {

    }
}
