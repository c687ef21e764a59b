/*
 * Stand-in for Twilio Video's LocalVideoTrack (plain stand-in for the video service): the frames
 * its capturer takes go to its own sinks and to the others' copies of it.
 */
package com.twilio.video;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import tvi.webrtc.VideoCapturer;
import tvi.webrtc.VideoFrame;

public class LocalVideoTrack extends VideoTrack {

    final CopyOnWriteArrayList<RemoteVideoTrack> remotes = new CopyOnWriteArrayList<>();
    private final VideoCapturer capturer;

    private LocalVideoTrack(boolean enabled, VideoCapturer capturer) {
        super(enabled);
        this.capturer = capturer;
        if (capturer instanceof Camera2Capturer) {
            ((Camera2Capturer) capturer).track = this;
        }
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer capturer) {
        return new LocalVideoTrack(enabled, capturer);
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    void publish(VideoFrame frame) {
        deliver(frame);
        for (RemoteVideoTrack remote : remotes) {
            remote.deliver(frame);
        }
    }

    public void release() {
        enabled = false;
        if (capturer instanceof Camera2Capturer) {
            ((Camera2Capturer) capturer).track = null;
        }
        remotes.clear();
    }
}
