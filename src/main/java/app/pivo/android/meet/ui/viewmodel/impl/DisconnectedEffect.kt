/*
 * Provides a singleton function object that, when invoked, returns the single Disconnected room
 * view effect.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

object DisconnectedEffect : () -> RoomViewEffect.Disconnected {
    operator override fun invoke(): RoomViewEffect.Disconnected = RoomViewEffect.Disconnected
}
