/*
 * Stand-in for Twilio Video's VideoTrack (plain stand-in for the video service): hands each frame to
 * its sinks.
 */
package com.twilio.video;

import java.util.concurrent.CopyOnWriteArrayList;

import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public abstract class VideoTrack {

    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    volatile boolean enabled;

    VideoTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public void addSink(VideoSink sink) {
        sinks.addIfAbsent(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public boolean isEnabled() {
        return enabled;
    }

    void deliver(VideoFrame frame) {
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }
}
