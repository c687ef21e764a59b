/*
 * Sealed set of tracking inputs: three data classes each carry a new tracking type, position type
 * or sensitivity, and two objects signal tracking start and stop.
 */
package app.pivo.android.meet.ui.screens.call.model

import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.Tracking

sealed class TrackingEvent {

    data class TrackingTypeChange(val newTrackingType: Tracking) : TrackingEvent()

    data class PositionTypeChange(val newPositionType: PositionType) : TrackingEvent()

    data class SensitivityTypeChange(val newSensitivity: PivoSensitivity) : TrackingEvent()

    /**
     * Start and stop carry no data, so each is a single shared object instance.
     */
    object TrackingStarted : TrackingEvent()

    object TrackingStopped : TrackingEvent()
}
