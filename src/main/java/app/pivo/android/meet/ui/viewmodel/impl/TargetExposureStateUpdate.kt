package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomViewEvent

private class TargetExposureStateUpdate(private val trackingControlEvent: RoomViewEvent.TrackingControlEvent):(P2PRoomViewState) -> P2PRoomViewState{
        override fun invoke(it: P2PRoomViewState): P2PRoomViewState {
            // Throws ClassCastException when invoked unless the event is TargetExposureChange.
            // Construction accepts any TrackingControlEvent.
            return it.copy(targetExposureEnabled = (trackingControlEvent as RoomViewEvent.TrackingControlEvent.TargetExposureChange) .isEnabled)
        }
    }
