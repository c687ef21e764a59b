package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomViewConfiguration

object P2PCallViewModelImplShowLobbyViewState1 : (P2PRoomViewState) -> P2PRoomViewState {
    /**
     * Returns to Lobby by changing only viewConfiguration; roomName and guest control flags are
     * retained.
     */
    operator override fun invoke(state: P2PRoomViewState): P2PRoomViewState = state.copy(
        viewConfiguration = RoomViewConfiguration.Lobby
    )
}
