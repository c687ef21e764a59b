package app.pivo.android.meet.ui.screens.call.model

/**
 * Payloads of the guest-control messages carried on the data track.
 */
sealed class GuestControlData {

    /** "on" / "off" / "takeoff", sent as {"status": ...}. */
    data class Permission(val status: String?) : GuestControlData()

    /** "arrow_left" / "arrow_right" / "arrow_up" / "arrow_down". */
    data class ArrowControl(val command: String) : GuestControlData()

    data class Gesture(
        val state: String?,
        val distance: Double?,
        val direction: Double?,
        val deltaTime: Double?,
        val velocity: Double?
    ) : GuestControlData() {
        /** Every state but "start" (a missing one included) ends the gesture. */
        val isEnd: Boolean get() = state != "start"
    }

    /** Any message from the guest: the first non-null of status, command, gesture wins. */
    data class Mix(
        val status: String? = null,
        val command: String? = null,
        val state: String? = null,
        val distance: Double? = null,
        val direction: Double? = null,
        val deltaTime: Double? = null,
        val velocity: Double? = null
    ) : GuestControlData()
}
