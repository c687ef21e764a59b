package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomViewEvent

private class AutoZoomStateUpdate (private val trackingControlEvent : RoomViewEvent.TrackingControlEvent) : (P2PRoomViewState) -> P2PRoomViewState{
        override fun invoke(it: P2PRoomViewState): P2PRoomViewState {
            // Throws ClassCastException when invoked unless the event is AutoZoomChange.
            // Construction accepts any TrackingControlEvent.
            return it.copy(autoZoomEnabled = (trackingControlEvent as RoomViewEvent.TrackingControlEvent.AutoZoomChange) .isEnabled)
        }
    }
