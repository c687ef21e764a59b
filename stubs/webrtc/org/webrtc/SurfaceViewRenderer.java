/*
 * Stand-in for WebRTC's SurfaceViewRenderer (plain stand-in: the WebRTC fork the app was built with is native and not to be had): a plain View that takes frames and keeps the size of
 * the last one, mirrored or not.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceViewRenderer extends View implements VideoSink {

    private boolean mirror;
    private volatile int frameWidth;
    private volatile int frameHeight;

    public SurfaceViewRenderer(Context context) {
        this(context, null);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean getMirror() {
        return mirror;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
        postInvalidate();
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void release() {
    }
}
