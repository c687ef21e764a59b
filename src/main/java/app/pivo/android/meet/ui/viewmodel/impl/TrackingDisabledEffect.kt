package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

internal suspend fun ActionFlow.sendTrackingDisabledEffect(state: UIState) {
    // Same TrackingStateChanged effect as the enabled case, with the flag false.
    sendEvent { RoomViewEffect.TrackingStateChanged(false) }
}
