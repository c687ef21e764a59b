/*
 * Enumerates device connection states, each carrying a mutable integer code from 0 to 4.
 */
package app.pivo.android.meet.ui.viewmodel

enum class DeviceConnectionState(var state: Int) {
    INITIAL(0),
    DISCONNECTED(1),
    SEARCHING(2),
    CONNECTION_FAILED(3),
    RECONNECTED(4)
}
