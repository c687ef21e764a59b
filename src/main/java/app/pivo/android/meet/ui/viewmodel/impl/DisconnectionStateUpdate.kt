/*
 * Function object mapping a P2PRoomViewState to a copy with disconnectCount set to 1.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

private object DisconnectionStateUpdate :(P2PRoomViewState) -> P2PRoomViewState{
    override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        // Assigns rather than increments, so applying it repeatedly still yields 1.
        return state.copy(disconnectCount = 1)
    }
}
