package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

internal suspend fun ActionFlow.sendMaxParticipantFailureEffect(state: UIState) {
    // Emits only the dialog effect; the view state is left as it is.
    sendEvent { RoomViewEffect.ShowMaxParticipantFailureDialog }
}
