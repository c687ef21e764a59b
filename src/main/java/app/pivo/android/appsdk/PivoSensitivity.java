/*
 * Sensitivity levels, each with an integer code: NONE has -1, the others 0 to 3.
 */
package app.pivo.android.appsdk;

public enum PivoSensitivity {

    NONE(-1),
    NORMAL(0),
    SLOW(1),
    FAST(2),
    FRENZY(3);


    private int mode;

    PivoSensitivity(int mode){
        this.mode = mode;
    }

    int getMode() {
        return mode;
    }
}
