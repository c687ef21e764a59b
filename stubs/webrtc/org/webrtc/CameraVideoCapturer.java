/*
 * Stand-in for the WebRTC fork's CameraVideoCapturer (plain stand-in: the WebRTC fork the app was built with is native and not to be had), with the fork's extra camera events
 * (onPreviewSize, onProcessingFrame).
 */
package org.webrtc;

import android.media.Image;

public interface CameraVideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();

        void onPreviewSize(Size size);

        void onProcessingFrame(int width, int height, int orientation, boolean isFront, byte[] bytes, Image image);
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchHandler);
}
