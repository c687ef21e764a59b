package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomEvent

internal class LocalVideoTrackUpdate(private val localParticipantEvent: RoomEvent.LocalParticipantEvent)
    : (P2PRoomViewState) -> P2PRoomViewState {
    override fun invoke(p1: P2PRoomViewState): P2PRoomViewState {
        // Accepts only VideoTrackUpdated. Any other LocalParticipantEvent throws
        // ClassCastException here, and a null track marks video missing.
        return p1.copy(
            isVideoTrackMissing = (localParticipantEvent as RoomEvent.LocalParticipantEvent.VideoTrackUpdated).videoTrack == null
        )
    }

}
