package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

/**
 * A stateless singleton, so every call returns the same RemoteRequstedGuestControl effect.
 */
internal object RemoteGuestControlRequestEvent : () -> RoomViewEffect.RemoteRequstedGuestControl {
    override fun invoke(): RoomViewEffect.RemoteRequstedGuestControl {
        return RoomViewEffect.RemoteRequstedGuestControl
    }
}
