/*
 * Stand-in for Twilio Video's Camera2Capturer (plain stand-in for the video service). There is no
 * camera here: the frames handed to captureFrame are what it sees, and they go to the local video
 * track it feeds. Capture request updates are kept, as there is no camera to apply them to.
 */
package com.twilio.video;

import android.content.Context;

import tvi.webrtc.VideoCapturer;
import tvi.webrtc.VideoFrame;

public class Camera2Capturer implements VideoCapturer {

    private String cameraId;
    volatile LocalVideoTrack track;
    private CaptureRequestUpdater lastUpdate;

    public Camera2Capturer(Context context, String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void switchCamera(String cameraId) {
        this.cameraId = cameraId;
    }

    public boolean updateCaptureRequest(CaptureRequestUpdater updater) {
        lastUpdate = updater;
        return true;
    }

    public CaptureRequestUpdater getLastCaptureRequestUpdate() {
        return lastUpdate;
    }

    public void captureFrame(VideoFrame frame) {
        LocalVideoTrack target = track;
        if (target != null && target.enabled) {
            target.publish(frame);
        }
    }
}
