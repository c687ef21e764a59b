/*
 * Declares a follower that holds a FollowingState, takes a PivoSdk or PivoSpeedController, and
 * follows a point using two rotation flags.
 */
package app.pivo.android.appsdk;

import android.graphics.PointF;

import app.pivo.android.basicsdk.PivoSdk;

interface IFollow {
    void setState(FollowingState state);
    void setPivoController(PivoSdk controller);
    void setPivoController(PivoSpeedController controller);
    void follow(PointF location, boolean isRotationWithLandscapeSupport, boolean isRotationSeekingFace);

    enum FollowingState {IDLE, REAPPEARING, TRACKING, PREDICTING}
}
