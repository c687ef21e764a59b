/*
 * Declares the speed-controller contract. Its setters for tracking type, orientation, sensitivity,
 * position type, camera facing, preview size, zoom and the PivoSdk controller return
 * PivoSpeedController, so calls can be chained. track and trackPredictive each take a located
 * point.
 */
package app.pivo.android.appsdk;

import android.graphics.PointF;

import app.pivo.android.appsdk.tracking.Tracking;
import app.pivo.android.basicsdk.PivoSdk;

interface IPivoSpeedController {
    PivoSpeedController setTrackingType(Tracking trackingType);
    Tracking getTracking();
    PivoSpeedController setOrientation(int orientation);
    PivoSpeedController setOrientationLocked(boolean orientationLocked);
    PivoSpeedController setController(PivoSdk controller);
    PivoSpeedController setSensitivityMode(SensitivityMode sensitivityMode);
    SensitivityMode getSensitivity();

    PivoSpeedController setPositionType(PositionType positionType);

    PivoSpeedController setCameraFacing(boolean isFacingFront);

    PivoSpeedController setPreviewSize(int width, int height);

    /**
     * The flag tells the controller whether to send a rotation for the point.
     */
    void trackPredictive(PointF location, boolean issueCommands);
    void track(PointF location);

    PivoSpeedController setZoomFactor(double zoomFactor);
}
