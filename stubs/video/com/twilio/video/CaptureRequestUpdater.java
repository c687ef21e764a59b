/*
 * Stand-in for Twilio Video's CaptureRequestUpdater (plain stand-in for the video service).
 */
package com.twilio.video;

import android.hardware.camera2.CaptureRequest;

public interface CaptureRequestUpdater {
    void apply(CaptureRequest.Builder captureRequestBuilder);
}
