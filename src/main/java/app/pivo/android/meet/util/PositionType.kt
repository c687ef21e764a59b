package app.pivo.android.meet.util

/**
 * Represents different text position types
 * @param position used as an identificator, allows switching with `when`
 */
enum class PositionType(var position: Int) {
    /**
     * Values 0 to 2 follow declaration order, matching each constant's ordinal.
     */
    MIDDLE(0),
    LEFT(1),
    RIGHT(2)
}
