package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

private suspend fun ActionFlow.trackingViewEventAction (state: UIState) {
        // Emits a one-off effect to show the guest control dialog and leaves the state unchanged.
        sendEvent { RoomViewEffect.ShowGuestControlDialog }
    }
