package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

/**
 * Idempotent: only isHandRaised changes, and every other field is copied unchanged.
 */
internal object RaiseHand : (P2PRoomViewState) -> P2PRoomViewState {
    override fun invoke(p1: P2PRoomViewState): P2PRoomViewState {
        return p1.copy(isHandRaised = true)
    }
}
