package app.pivo.android.meet.util

/**
 * Helper class hold all the parameters
 * for **ConstraintSetUtil#clear()**
 */
enum class Constraints {
    /**
     * Each value selects the matching ConstraintSet side in ConstraintSetUtil.clear.
     */
    TOP,
    BOTTOM,
    START,
    END
}
