/*
 * Turns a tracking factor into a rotator speed, either by picking from the config's speed table or
 * by dividing 180 by the factor, using one lazily created shared instance.
 */
package app.pivo.android.appsdk;

public class SpeedConstraint {
    private static SpeedConstraint instance;
    /**
     * Fetched once, when the shared instance is built; speeds[i] pairs with angularSpeeds[i].
     */
    private final int[] speeds = PivoRotatorConfig.getInstance().getSpeeds();
    private final float[] angularSpeeds = PivoRotatorConfig.getInstance().getAngularSpeeds();


    public static SpeedConstraint getInstance() {
        if (instance == null) {
            instance = new SpeedConstraint();
        }
        return instance;
    }

    /**
     * Factors at or above maxSpeed give speeds[lowerIdx], and factors at or below minSpeed give
     * speeds[upperIdx]. Otherwise adjacent pairs from lowerIdx bracket the factor, with ties going
     * to i + 1; for example slow 8, fast 4 and factor 5 give speeds[i + 1]. With no bracket, the
     * entry at getMaxSpeedIndex is returned.
     */
    int constraint(float factor) {
        int lowerIdx = PivoRotatorConfig.getInstance().getLowerIdx();
        int upperIdx = PivoRotatorConfig.getInstance().getUpperIdx();
        if (factor >= PivoRotatorConfig.getInstance().maxSpeed) {
            return speeds[lowerIdx];
        } else if (factor <= PivoRotatorConfig.getInstance().minSpeed) {
            return speeds[upperIdx];
        } else
            for (int i = lowerIdx; i < upperIdx; i++) {

                float slow = angularSpeeds[i];

                float fast = angularSpeeds[i + 1];

                // Pick the speed whose angular speed is closest to the factor
                if (factor <= slow && factor > fast)
                    if ((slow - factor) < (factor - fast))
                        return speeds[i];
                    else return speeds[i + 1];
            }
        return speeds[PivoRotatorConfig.getInstance().getMaxSpeedIndex()];
    }

    /**
     * Returns 180/factor truncated; for example, factor 9 gives 20. The result is clamped to
     * maxSpeed at or above maxDegree and to minSpeed below 180/minSpeed.
     */
    int constraintAngle(float factor) {
        if (factor >= PivoRotatorConfig.getInstance().maxDegree) {
            return (int) PivoRotatorConfig.getInstance().maxSpeed;
        } else if (factor < 180.0f / PivoRotatorConfig.getInstance().minSpeed) {
            return (int) PivoRotatorConfig.getInstance().minSpeed;
        } else {
            return (int) (180.0f / factor);
        }
    }
}
