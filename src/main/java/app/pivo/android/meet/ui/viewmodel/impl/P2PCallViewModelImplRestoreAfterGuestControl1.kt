package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

object P2PCallViewModelImplRestoreAfterGuestControl1 : (P2PRoomViewState) -> P2PRoomViewState {

    /**
     * Clears guestControlEnabled; StartGuestControl1 is the transform that sets it back to true.
     */
    operator override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        return state.copy(
            guestControlEnabled = false,
        )
    }
}
