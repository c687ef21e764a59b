package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

internal suspend fun P2PCallViewModelImpl.sendConnectFailureEffect(flow: ActionFlow, state: UIState) {
    // showLobbyViewState runs inside the event block, before the dialog effect is returned and
    // sent.
    flow.sendEvent {
        showLobbyViewState()
        RoomViewEffect.ShowConnectFailureDialog
    }
}
