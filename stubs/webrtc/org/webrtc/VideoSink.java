/*
 * Stand-in for WebRTC's VideoSink (plain stand-in: the WebRTC fork the app was built with is native and not to be had).
 */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
