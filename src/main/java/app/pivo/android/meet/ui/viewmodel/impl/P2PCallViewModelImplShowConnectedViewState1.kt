package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomViewConfiguration

class P2PCallViewModelImplShowConnectedViewState1(
    private val roomName: String
) : (P2PRoomViewState) -> P2PRoomViewState {

    /**
     * Sets the Connected view and the constructor's roomName in one copy, so a Connected state
     * always carries that name.
     */
    operator override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        return state.copy(
            viewConfiguration = RoomViewConfiguration.Connected,
            roomName = roomName,
        )
    }
}
