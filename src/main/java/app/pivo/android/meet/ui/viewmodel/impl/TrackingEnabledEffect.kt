package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

internal suspend fun ActionFlow.sendTrackingEnabledEffect(state: UIState) {
    // Reports tracking as on; the disabled effect sends the same type with false.
    sendEvent { RoomViewEffect.TrackingStateChanged(true) }
}
