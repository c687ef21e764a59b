/*
 * Stand-in for Twilio Video's camera capturer (plain stand-in for the video service; there is no
 * camera here): the frames handed to captureFrame are what the camera sees, and go to the local
 * video track it feeds.
 */
package com.twilio.video;

import android.content.Context;

import tvi.webrtc.VideoFrame;

public class CameraCapturer {

    private String cameraId;
    LocalVideoTrack track;

    public CameraCapturer(Context context, String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void switchCamera(String cameraId) {
        this.cameraId = cameraId;
    }

    public void captureFrame(VideoFrame frame) {
        LocalVideoTrack target = track;
        if (target != null && target.enabled) {
            target.publish(frame);
        }
    }
}
