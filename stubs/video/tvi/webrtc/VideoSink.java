/*
 * Stand-in for the video-call SDK's WebRTC frame consumer (tvi.webrtc).
 */
package tvi.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
