package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomViewConfiguration

object P2PCallViewModelImplShowConnectingViewState1 : (P2PRoomViewState) -> P2PRoomViewState {
    /**
     * Only viewConfiguration changes, to Connecting; roomName and pivoConnectionState are kept.
     */
    operator override fun invoke(state: P2PRoomViewState): P2PRoomViewState = state.copy(
        viewConfiguration = RoomViewConfiguration.Connecting
    )
}
