package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

private suspend fun ActionFlow.remoteParticipantEventAction(viewModel: P2PCallViewModelImpl, state: UIState) {
        sendEvent {
            // Elapsed milliseconds since callStartTime. For example, a start of 1000 and a current
            // time of 61000 give 60000.
            RoomViewEffect.CallDuration((System.currentTimeMillis() - viewModel.callStartTime))
        }
    }
