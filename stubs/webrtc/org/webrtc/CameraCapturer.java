/*
 * Stand-in for the WebRTC fork's camera capturer (plain stand-in: the WebRTC fork the app was built with is native and not to be had). There is no camera here: the NV21 pictures
 * handed to captureFrame are what the camera sees. While capturing, each one goes to the events
 * handler (onProcessingFrame, also as a YUV_420_888 Image cut from the NV21 bytes) and, as a frame, to the video track fed; starting
 * reports the camera opening and its preview size, stopping reports it closed.
 */
package org.webrtc;

public class CameraCapturer implements CameraVideoCapturer {

    private final CameraEventsHandler events;
    private final VideoTrack track;
    private volatile boolean front;
    private volatile boolean capturing;
    private volatile boolean firstFrame;
    private int width;
    private int height;
    private int orientation;
    private int brightness = 50;
    private double zoom = 1.0;
    private android.graphics.PointF exposurePoint;

    public CameraCapturer(boolean front, CameraEventsHandler events, VideoTrack track) {
        this.front = front;
        this.events = events;
        this.track = track;
    }

    /** orientation counts quarter turns of the picture, as the tracking code reads it. */
    public void startCapture(int width, int height, int orientation) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        capturing = true;
        firstFrame = true;
        events.onCameraOpening(front ? "front" : "back");
        events.onPreviewSize(new Size(width, height));
    }

    public void captureFrame(byte[] nv21) {
        if (!capturing) {
            return;
        }
        if (firstFrame) {
            firstFrame = false;
            events.onFirstFrameAvailable();
        }
        events.onProcessingFrame(width, height, orientation, front, nv21, image(nv21));
        track.deliver(new VideoFrame(new VideoFrame.NV21Buffer(nv21, width, height), orientation * 90, System.nanoTime()));
    }

    private android.media.Image image(byte[] nv21) {
        int size = width * height;
        // NV21 holds the Y plane, then V and U interleaved: U starts one byte after V.
        android.media.Image.Plane[] planes = {plane(nv21, 0, size, width, 1),
                plane(nv21, size + 1, size / 2 - 1, width, 2), plane(nv21, size, size / 2, width, 2)};
        return new android.media.Image() {
            @Override public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return System.nanoTime(); }
            @Override public android.media.Image.Plane[] getPlanes() { return planes; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public void close() { }
        };
    }

    private static android.media.Image.Plane plane(byte[] bytes, int offset, int length, int rowStride, int pixelStride) {
        return new android.media.Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public java.nio.ByteBuffer getBuffer() { return java.nio.ByteBuffer.wrap(bytes, offset, length).slice(); }
        };
    }

    /** Brightness from 0 to 100, 50 being neutral. */
    public void setBrightness(int brightness) {
        this.brightness = Math.max(0, Math.min(100, brightness));
    }

    public int getBrightness() {
        return brightness;
    }

    /** Zoom from 1 to 4. */
    public void setZoom(double zoom) {
        this.zoom = Math.max(1.0, Math.min(4.0, zoom));
    }

    public double getZoom() {
        return zoom;
    }

    /** Meters exposure at the given point of the preview, until unlocked. */
    public void exposePosition(android.graphics.PointF point, int previewWidth, int previewHeight) {
        exposurePoint = new android.graphics.PointF(point.x / previewWidth, point.y / previewHeight);
    }

    public void unlockExposure() {
        exposurePoint = null;
    }

    /** The point exposure is metered at, as fractions of the preview, or null when unlocked. */
    public android.graphics.PointF getExposurePoint() {
        return exposurePoint;
    }

    public boolean isFront() {
        return front;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchHandler) {
        front = !front;
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(front);
        }
    }

    public void stopCapture() {
        if (capturing) {
            capturing = false;
            events.onCameraClosed();
        }
    }
}
