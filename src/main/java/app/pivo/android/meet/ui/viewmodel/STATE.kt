/*
 * Lists scan and pairing steps, each holding a mutable integer code from 0 to 5.
 */
package app.pivo.android.meet.ui.viewmodel

enum class STATE(value: Int) {
    INITIAL(0),
    SEARCHING(1),
    NOT_FOUND(2),
    LIST(3),
    CONNECTING(4),
    PAIRED(5);

    var state: Int = value
}
