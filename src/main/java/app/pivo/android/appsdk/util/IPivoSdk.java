/*
 * Lists what an app can ask of the SDK: scanning for, connecting to and disconnecting from a
 * rotator; turning it by degrees or continuously, at its set speed or at one given per call; and
 * reading its battery, version, type and address. It also covers choosing a tracker and feeding it
 * camera frames, either as an Android Image or as a WebRTC VideoFrame, each paired with
 * FrameMetadata.
 */
package app.pivo.android.appsdk.util;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;

import app.pivo.android.appsdk.PivoSensitivity;
import app.pivo.android.appsdk.PositionType;
import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.tracking.Tracking;
import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor;
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor;
import app.pivo.android.basicsdk.util.PivoDevice;
import app.pivo.android.basicsdk.util.PivoType;
import app.pivo.android.basicsdk.util.Version;

import tvi.webrtc.VideoFrame;

/**
 * The device and tracking calls the SDK offers the app.
 */
public interface IPivoSdk {

    void setupFaceTracking(FaceDetectionProcessor.Callback callback);

    void scan();

    void connectTo(PivoDevice device);

    void stopScan();

    /**
     * Speed is given in seconds per round, the unit getSupportedSpeedsInSecondsPerRound lists.
     */
    void setSpeedBySecondsPerRound(int seconds);

    int[] getSupportedSpeedsInSecondsPerRound();

    void disconnect();

    void turnLeft(int degrees);

    /**
     * The overload without speed leaves the speed choice to the implementation.
     */
    void turnLeft(int degrees, int speed);

    void turnRight(int degrees);

    void turnRight(int degrees, int speed);

    void turnRightContinuously();

    void turnRightContinuously(int speed);

    void turnLeftContinuously();

    void turnLeftContinuously(int speed);

    void requestBatteryLevel();

    void stop();

    void changeName(String newName);

    boolean isPivoConnected();

    String getPivoVersion();

    PivoType getPivoType();

    Version getVersion();

    String getMacAddress();

    String[] getSupportedTrackingModes();

    void setupTracking(Context context);

    Tracking getCurrentTrackingType();

    /**
     * Object tracking starts from a box together with the frame it was drawn on and that frame's
     * metadata.
     */
    void setupObjectTracking(Rect boundingBox, YuvFrame frame, FrameMetadata frameMetadata, ObjectTrackingProcessor.Callback callback);

    void setupBodyTracking(ObjectTrackingProcessor.Callback callback);

    void setupHorseTracking(ObjectTrackingProcessor.Callback callback);

    void setTrackingToNone();

    void releaseTrackers();

    void setScreenRecording(Boolean screenRecording);

    /**
     * The two overloads take the same kind of frame from different sources, each paired with its
     * metadata.
     */
    void updateTrackingFrame(Image image, FrameMetadata frameMetadata);

    void updateTrackingFrame(VideoFrame frame, FrameMetadata frameMetadata);

    void updateSensitivity(PivoSensitivity newSensitivity);

    void updateZoomLevel(double zoomLevel);

    void enablePredictiveFollow(boolean enable);

    void updatePosition(PositionType position);
}
