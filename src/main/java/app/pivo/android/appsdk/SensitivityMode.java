/*
 * Lists the tracking sensitivity levels, each with a fixed integer code and mutable tuning values
 * (KP and KD gains, half-speed limits and an index range). These values stay at zero until a
 * setter fills them. Since each constant is one shared instance, a value set anywhere is seen
 * everywhere.
 */
package app.pivo.android.appsdk;

enum SensitivityMode {
    /**
     * NONE makes the speed controller send holds instead of steering.
     */
    NONE(-1),
    NORMAL(0), SLOW(1),
    FAST(2), FRENZY(3);

    private int mode;
    private float KP, KD, v1MaxHalfSpeed, v1MinHalfSpeed;

    private int lowerIndex, upperIndex;

    SensitivityMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public float getKPValue() {
        return KP;
    }

    public void setKPValue(float KP) {
        this.KP = KP;
    }

    public float getKDValue() {
        return KD;
    }

    public void setKDValue(float KD) {
        this.KD = KD;
    }

    public int getLowerIndex() {
        return lowerIndex;
    }

    public void setLowerIndex(int lowerIndex) {
        this.lowerIndex = lowerIndex;
    }

    public int getUpperIndex() {
        return upperIndex;
    }

    public void setUpperIndex(int upperIndex) {
        this.upperIndex = upperIndex;
    }

    public float getV1MaxHalfSpeed() {
        return v1MaxHalfSpeed;
    }

    public void setV1MaxHalfSpeed(float v1MaxHalfSpeed) {
        this.v1MaxHalfSpeed = v1MaxHalfSpeed;
    }

    public float getV1MinHalfSpeed() {
        return v1MinHalfSpeed;
    }

    public void setV1MinHalfSpeed(float v1MinHalfSpeed) {
        this.v1MinHalfSpeed = v1MinHalfSpeed;
    }
}
