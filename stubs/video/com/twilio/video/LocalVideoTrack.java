/*
 * Stand-in for Twilio Video's LocalVideoTrack (plain stand-in for the video service): the camera's
 * frames go to its sinks and, in a room, to the other participants' copies of it.
 */
package com.twilio.video;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import tvi.webrtc.VideoFrame;

public class LocalVideoTrack extends VideoTrack {

    final CopyOnWriteArrayList<RemoteVideoTrack> remotes = new CopyOnWriteArrayList<>();
    private final CameraCapturer capturer;

    private LocalVideoTrack(boolean enabled, CameraCapturer capturer) {
        super(enabled);
        this.capturer = capturer;
        capturer.track = this;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, CameraCapturer capturer) {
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
        capturer.track = null;
        remotes.clear();
    }
}
