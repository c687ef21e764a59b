/*
 * Receives device orientation angles from OrientationEventListener and sorts each one into an
 * Orientation band, which callers read through currentOrientation. The bands leave gaps, for
 * example 35..55 and 125..145, and an angle in a gap leaves the state as it was, so small wobbles
 * near a boundary do not flip it.
 */
package app.pivo.android.meet.util

import android.content.Context
import android.view.OrientationEventListener

/**
 * Helper class for providing sensor values.
 */
class OrientationListener(context: Context) : OrientationEventListener(context) {

    /**
     * Enumeration class representing all possible horizontal device orientations.
     */
    enum class Orientation {
        PORTRAIT,
        LANDSCAPE,
        REVERSE_PORTRAIT,
        REVERSE_LANDSCAPE,
        UNKNOWN,
    }

    var currentRotationAngle = 0
        private set
    var currentOrientation = Orientation.UNKNOWN
        private set

    override fun onOrientationChanged(orientation: Int) {

        // Portrait wraps around zero: below 35 or above 325. Each check also requires a different
        // current state, so a reading inside the current band reassigns nothing. E.g. an angle of
        // 130 matches no band.
        if (((orientation < 35 || orientation > 325) && currentOrientation != Orientation.PORTRAIT)) {

            // Portrait
            currentOrientation = Orientation.PORTRAIT
            currentRotationAngle = 0
        }
        else if (((orientation in 56..124) && currentOrientation != Orientation.REVERSE_LANDSCAPE)) {

            // Reverse landscape
            currentOrientation = Orientation.REVERSE_LANDSCAPE
            currentRotationAngle = 270
        }
        else if (((orientation in 236..304) && currentOrientation != Orientation.LANDSCAPE)) {

            // Landscape
            currentOrientation = Orientation.LANDSCAPE
            currentRotationAngle = 90

        }
        else if (((orientation in 146..214) && currentOrientation != Orientation.REVERSE_PORTRAIT)) {

            // Reverse portrait
            currentOrientation = Orientation.REVERSE_PORTRAIT
            currentRotationAngle = 180
        }

        // Keep the raw sensor angle
        currentRotationAngle = orientation

    }
}
