package app.pivo.android.meet.ui.screens.call.model

/**
 * How the call screen is laid out; Disconnected makes the screen leave the call.
 */
sealed class RoomViewConfiguration {
    object Connecting : RoomViewConfiguration()
    object Connected : RoomViewConfiguration()
    object Disconnecting : RoomViewConfiguration()
    object Disconnected : RoomViewConfiguration()
}
