package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

/**
 * Idempotent: applying it to a reconnecting state yields an equal state.
 */
internal object SetReconnecting: (P2PRoomViewState) -> P2PRoomViewState {
    override fun invoke(p1: P2PRoomViewState): P2PRoomViewState {
        return p1.copy(isReconnecting = true)
    }

}
