package app.pivo.android.meet.ui.screens.call.model

/**
 * Which stage of the call the screen shows: waiting in the lobby, connecting, or in the call.
 */
enum class DisplayViewState {
    LOBBY,
    CONNECTING,
    IN_CALL
}
