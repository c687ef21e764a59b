package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

private suspend fun ActionFlow.disconnectedEventAction(state: UIState) {
        // Emits a one-off effect only. No view state is changed here.
        sendEvent { RoomViewEffect.Disconnected }
    }
