package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.meet.ui.screens.call.model.RoomEvent
import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

/**
 * roomEvent must be RoomEvent.CameraEvent.ZoomChanged, or the cast throws ClassCastException. The
 * view hears first, then PivoProSdk gets the same scale.
 */
internal suspend fun ActionFlow.sendZoomChangedEffect(state: UIState, roomEvent: RoomEvent) {
    sendEvent { RoomViewEffect.ZoomScaleChanged((roomEvent as RoomEvent.CameraEvent.ZoomChanged).scale) }
    PivoProSdk.getInstance().updateZoomLevel((roomEvent as RoomEvent.CameraEvent.ZoomChanged).scale)
}
