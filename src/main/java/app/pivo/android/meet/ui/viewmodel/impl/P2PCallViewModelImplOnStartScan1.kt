package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

object P2PCallViewModelImplOnStartScan1 : (P2PRoomViewState) -> P2PRoomViewState {

    /**
     * Returns a copy with pivoConnectionState set to 2; other fields carry over.
     */
    operator override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        return state.copy(
            pivoConnectionState = 2
        )
    }
}
