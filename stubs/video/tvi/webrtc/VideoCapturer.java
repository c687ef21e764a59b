/*
 * Stand-in for the video-call SDK's WebRTC VideoCapturer (tvi.webrtc): something that takes frames.
 */
package tvi.webrtc;

public interface VideoCapturer {
}
