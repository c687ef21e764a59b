/*
 * Stand-in for Twilio Video's VideoTextureView (plain stand-in for the video service): a plain View
 * that takes frames and keeps the size of the last one, mirrored or not, with a scale type.
 */
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public class VideoTextureView extends View implements VideoSink {

    private boolean mirror;
    private VideoScaleType videoScaleType = VideoScaleType.ASPECT_FIT;
    private volatile int frameWidth;
    private volatile int frameHeight;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean getMirror() {
        return mirror;
    }

    public void setVideoScaleType(VideoScaleType videoScaleType) {
        this.videoScaleType = videoScaleType;
    }

    public VideoScaleType getVideoScaleType() {
        return videoScaleType;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        frameWidth = frame.getBuffer().getWidth();
        frameHeight = frame.getBuffer().getHeight();
        postInvalidate();
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
