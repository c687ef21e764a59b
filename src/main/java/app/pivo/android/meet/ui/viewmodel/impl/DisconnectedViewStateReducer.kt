package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomViewConfiguration

/**
 * Replaces only roomViewConfiguration; copy carries every other field of the state over unchanged.
 */
internal object DisconnectedViewStateReducer : (P2PRoomViewState) -> P2PRoomViewState {
    override fun invoke(it: P2PRoomViewState): P2PRoomViewState =
        it.copy(roomViewConfiguration = RoomViewConfiguration.Disconnected)
}
