/*
 * Forwards video frames to a target sink that can be swapped. Before each forwarded frame, it
 * reports the frame's rotated size to a callback. Both methods are synchronized, so a target swap
 * never splits a frame.
 */
package com.dalsanor.webrtclib;

import org.webrtc.Logging;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * 视频回调
 */
public class ProxyVideoSink implements VideoSink {

    private static final String TAG = "dds_ProxyVideoSink";
    IFrameCallback callback;
    private VideoSink target;

    public ProxyVideoSink() {
        callback = (width, height) -> {
            // Default callback.
        };
    }

    /**
     * The callback runs for every forwarded frame, so it must be non-null.
     */
    public ProxyVideoSink(IFrameCallback callback) {
        this.callback = callback;
    }

    public synchronized void onFrame(VideoFrame frame) {
        if (target == null) {
            Logging.d(TAG,
                    "Dropping frame in proxy because target is null.");
            return;
        }

        // Rotated size is reported, so a 90° frame gives height as width.
        callback.onFrame(frame.getRotatedWidth(), frame.getRotatedHeight());
        target.onFrame(frame);
    }

    public synchronized void setTarget(VideoSink target) {
        this.target = target;
    }

    public interface IFrameCallback {
        void onFrame(int width, int height);
    }
}
