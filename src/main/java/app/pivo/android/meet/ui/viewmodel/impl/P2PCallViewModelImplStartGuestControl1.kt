package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

object P2PCallViewModelImplStartGuestControl1 : (P2PRoomViewState) -> P2PRoomViewState {

    /**
     * Enables guestControlEnabled; RestoreAfterGuestControl1 is the transform that turns it off
     * again.
     */
    operator override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        return state.copy(
            guestControlEnabled = true,
        )
    }
}
