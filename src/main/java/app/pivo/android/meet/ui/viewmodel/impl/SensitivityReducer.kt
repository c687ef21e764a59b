package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.TrackingEvent

/**
 * trackingEvent must be TrackingEvent.SensitivityTypeChange; other subtypes throw
 * ClassCastException on invoke, not at construction.
 */
internal class SensitivityReducer(private val trackingEvent: TrackingEvent): (P2PRoomViewState) -> P2PRoomViewState {
    override fun invoke(it: P2PRoomViewState): P2PRoomViewState {
        return it.copy(
            sensitivity = (trackingEvent as TrackingEvent.SensitivityTypeChange).newSensitivity
        )
    }
}
