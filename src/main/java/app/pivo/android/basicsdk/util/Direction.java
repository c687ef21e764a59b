/*
 * A two-valued direction, LEFT or RIGHT; no other value is defined.
 */
package app.pivo.android.basicsdk.util;

public enum Direction {
    LEFT, RIGHT
}
