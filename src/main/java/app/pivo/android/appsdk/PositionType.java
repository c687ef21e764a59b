/*
 * Sets where the speed controller aims to keep the subject, using codes 0, 1 and 2; get maps any
 * other code to RIGHT.
 */
package app.pivo.android.appsdk;

public enum PositionType {
    MIDDLE(0), LEFT(1), RIGHT(2);

    private int type;
    PositionType(int i) {
        type = i;
    }

    public int getType() {
        return type;
    }

    public static PositionType get(int type) {
        if (type == MIDDLE.getType()) return MIDDLE;
        else if (type == LEFT.getType()) return LEFT;
        else return RIGHT;
    }
}
