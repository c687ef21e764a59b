/*
 * A stateless reducer that sets the raised-hand flag on a P2P room view state through copy.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

internal object RaiseHand : (P2PRoomViewState) -> P2PRoomViewState {
    override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        return state.copy(isHandRaised = true)
    }
}
