package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomEvent
import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

private suspend fun ActionFlow.connectedEventAction(roomEvent: RoomEvent, state: UIState) {
        sendEvent {
            // Throws ClassCastException when the lambda runs unless roomEvent is
            // RoomEvent.Connected. The effect carries that event's room.
            RoomViewEffect.Connected((roomEvent as RoomEvent.Connected).room)
        }
    }
