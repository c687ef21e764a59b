/*
 * Singleton identity function over P2PRoomViewState; invoking it returns the given state
 * unchanged.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

object KeepRoomViewState : (P2PRoomViewState) -> P2PRoomViewState {

    operator override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        return state
    }
}
