package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomViewConfiguration

object P2PCallViewModelImplProcessInput3 : (P2PRoomViewState) -> P2PRoomViewState {

    /**
     * Moves the view into Disconnecting; pivoConnectionState and other fields stay as they were.
     */
    operator override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        return state.copy(viewConfiguration = RoomViewConfiguration.Disconnecting)
    }
}
