/*
 * Holds the tuning that a rotator tracking controller reads: gains, speed bounds and speed lists.
 * These are chosen by device version, camera zoom, tracking target and sensitivity mode. The
 * instance comes from getInstance and starts with the version and speed list read from PivoSdk;
 * the gains and bounds only get their values once initConfig has run. initConfig picks a version
 * branch, calls a boundary method that writes zoom-banded values into the SensitivityMode enum
 * constants, then copies the chosen mode's values into fields. Those constants are shared, so
 * every initConfig call rewrites them for all four modes, not only the selected one.
 */
package app.pivo.android.appsdk;

import android.util.Log;

import app.pivo.android.appsdk.tracking.Tracking;
import app.pivo.android.basicsdk.PivoSdk;
import app.pivo.android.basicsdk.util.PivoType;
import app.pivo.android.basicsdk.util.Version;

import java.util.Arrays;

class PivoRotatorConfig {

    /**
     * Created lazily by getInstance. The constructor is package-visible, so code in this package
     * can still build separate instances.
     */
    private static PivoRotatorConfig instance = null;

    /**
     * Indexes into angularSpeeds for the fast end (lowerIdx) and slow end (upperIdx) of the range.
     * Only the V0 branch of initConfig assigns them, so after a non-V0 init they keep earlier
     * values, or 0 if never set.
     */
    private int lowerIdx;
    private int upperIdx;
    /**
     * Camera zoom from the last initConfig; the boundary methods compare it against 1.5, 2 and 3
     * to pick a band.
     */
    private double mZoom;

    /**
     * Speed bounds and their spread. On V0 they are entries of angularSpeeds and scaleFactor is
     * their difference. Otherwise they are the mode's half speeds and scaleFactor is a difference
     * of 180-divided values, so their meaning depends on the branch taken.
     */
    float maxSpeed;
    float minSpeed;
    float scaleFactor;

    /**
     * Assigned only in the non-V0 branch, as 180 divided by maxSpeed.
     */
    float maxDegree;

    private SensitivityMode sensitivityMode;
    /**
     * Starts as getSupportedSpeeds; the V0 branch of initConfig replaces it with
     * getSupportedSpeedsWithFeedback.
     */
    private int[] mSpeeds;
    /**
     * Ordered from largest to smallest, so a lower index means a faster entry. The V0 tables use
     * indexes 0 to 7 of these 11 entries.
     */
    private final float[] angularSpeeds = new float[]{36.0f, 18.0f, 12.0f, 7.2f, 6.0f, 3.0f, 1.2f, 0.6f, 0.3f, 0.2f, 0.1f};
    final float MARGIN = 0.05f;

    /**
     * Copied from the chosen mode in initConfig; setKP and setKD can override them until the next
     * initConfig.
     */
    private float kp;
    private float kd;


    /**
     * May be null after construction; initConfig replaces a null version with a default before
     * using it.
     */
    private Version version;

    private static final String TAG = "rhaerga";


    /**
     * Reads the SDK state once at creation. initConfig reads the same values again and also covers
     * a null version, which this constructor does not.
     */
    PivoRotatorConfig() {

        version = PivoSdk.getInstance().getVersion();
        mSpeeds = PivoSdk.getInstance().getSupportedSpeeds();
    }

    /**
     * Boundary methods must run before the mode's getters are read, because they overwrite the
     * values on the enum constants those getters return. Calling initConfig again with other
     * arguments rewrites every mode's values, not just the current one.
     */
    void initConfig(double zoom, SensitivityMode mode, Tracking type) {
        this.sensitivityMode = mode;
        this.mZoom = zoom;

        version = PivoSdk.getInstance().getVersion();
        // Gives the isV0 call below an object to run on when the SDK reports no version.
        if (version == null){
            version = new Version(0, PivoType.RED);
        }
        mSpeeds = PivoSdk.getInstance().getSupportedSpeeds();

        // Example: zoom 1.0 and NORMAL give indexes 0 and 5, so maxSpeed 36.0, minSpeed 3.0 and
        // scaleFactor 33.0.
        if (version.isV0()) {
            setSpeedBoundariesV0();
            // Overwrites the list fetched above, so on V0 getSpeeds returns the feedback list.
            mSpeeds = PivoSdk.getInstance().getSupportedSpeedsWithFeedback();
            kd = mode.getKDValue();
            kp = mode.getKPValue();
            lowerIdx = sensitivityMode.getLowerIndex();
            upperIdx = sensitivityMode.getUpperIndex();
            // upperIdx maps to minSpeed because angularSpeeds falls as the index rises.
            minSpeed = angularSpeeds[upperIdx];
            maxSpeed = angularSpeeds[lowerIdx];
            scaleFactor = maxSpeed - minSpeed;

        } else {

            // Example with face tracking at zoom 1.0 and NORMAL: half speeds 5 and 200 give
            // maxSpeed 5, minSpeed 200, maxDegree 36.0 and scaleFactor 36.0 - 0.9 = 35.1. A larger
            // max half speed gives a smaller maxDegree.
            setSpeedBoundariesV2(type);
            kd = mode.getKDValue();
            kp = mode.getKPValue();
            maxSpeed = mode.getV1MaxHalfSpeed();
            minSpeed = mode.getV1MinHalfSpeed();
            maxDegree = 180.0f / maxSpeed;
            // The second term uses the mode's min half speed, the same value just stored in
            // minSpeed.
            scaleFactor = 180.0f / maxSpeed - 180.0f / mode.getV1MinHalfSpeed();

        }
    }

    /**
     * Creates the instance on the first call only; later calls return the same object and do not
     * run initConfig.
     */
    public static PivoRotatorConfig getInstance() {
        if (instance == null) {
            instance = new PivoRotatorConfig();
        }
        return instance;
    }

    SensitivityMode getSensitivityMode() {
        return sensitivityMode;
    }

    int getLowerIdx() {
        return lowerIdx;
    }

    int getUpperIdx() {
        return upperIdx;
    }

    /**
     * Same value as getLowerIdx, because the lower index points at the faster table entry.
     */
    int getMaxSpeedIndex() {
        return lowerIdx;
    }

    /**
     * Same value as getUpperIdx, because the upper index points at the slower table entry.
     */
    int getMinSpeedIndex() {
        return upperIdx;
    }

    /**
     * Logs the list at error level on every call. It returns the stored array itself, so a
     * caller's writes to it reach this object.
     */
    int[] getSpeeds() {
        Log.e(TAG, "SUPPORTED SPEEDS = " + Arrays.toString(mSpeeds));
        return mSpeeds;
    }

    /**
     * Returns the table itself; final stops the field from being reassigned but not its elements
     * from being written.
     */
    float[] getAngularSpeeds() {
        return angularSpeeds;
    }

    public float getKD() {
        return kd;
    }

    public float getKP() {
        return kp;
    }

    public double getZoom() {
        return mZoom;
    }

    public Version getVersion() {
        return version;
    }

    /**
     * Overrides the gain read from the mode until the next initConfig rewrites it.
     */
    void setKD(float kd) {
        this.kd = kd;
    }

    void setKP(float kp) {
        this.kp = kp;
    }


    /**
     * Fills indexes and gains for all four modes by zoom band: below 1.5, below 2, below 3, and 3
     * or more. FRENZY and FAST get the same values in every band. Higher zoom moves the indexes
     * toward slower table entries; SLOW, for example, goes from 1 to 6 at zoom 1.0 to 2 to 7 at
     * zoom 3.0.
     */
    private void setSpeedBoundariesV0() {

        // Bands are checked in rising order, so each later branch only sees zooms at or above the
        // previous limit; zoom 1.5 falls in the second band.
        if (mZoom < 1.5) {

            SensitivityMode.FRENZY.setLowerIndex(0);
            SensitivityMode.FRENZY.setUpperIndex(4);
            SensitivityMode.FRENZY.setKPValue(2.8f);
            SensitivityMode.FRENZY.setKDValue(0.5f);

            SensitivityMode.FAST.setLowerIndex(0);
            SensitivityMode.FAST.setUpperIndex(4);
            SensitivityMode.FAST.setKPValue(2.8f);
            SensitivityMode.FAST.setKDValue(0.5f);


            SensitivityMode.NORMAL.setLowerIndex(0);
            SensitivityMode.NORMAL.setUpperIndex(5);
            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);


            SensitivityMode.SLOW.setLowerIndex(1);
            SensitivityMode.SLOW.setUpperIndex(6);
            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);



        } else if (mZoom < 2) {

            SensitivityMode.FRENZY.setLowerIndex(0);
            SensitivityMode.FRENZY.setUpperIndex(5);
            SensitivityMode.FRENZY.setKPValue(2.6f);
            SensitivityMode.FRENZY.setKDValue(0.5f);

            SensitivityMode.FAST.setLowerIndex(0);
            SensitivityMode.FAST.setUpperIndex(5);
            SensitivityMode.FAST.setKPValue(2.6f);
            SensitivityMode.FAST.setKDValue(0.5f);


            SensitivityMode.NORMAL.setLowerIndex(0);
            SensitivityMode.NORMAL.setUpperIndex(5);
            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);


            SensitivityMode.SLOW.setLowerIndex(1);
            SensitivityMode.SLOW.setUpperIndex(6);
            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);



        } else if (mZoom < 3) {

            SensitivityMode.FRENZY.setLowerIndex(1);
            SensitivityMode.FRENZY.setUpperIndex(5);
            SensitivityMode.FRENZY.setKPValue(2.6f);
            SensitivityMode.FRENZY.setKDValue(0.5f);


            SensitivityMode.FAST.setLowerIndex(1);
            SensitivityMode.FAST.setUpperIndex(5);
            SensitivityMode.FAST.setKPValue(2.6f);
            SensitivityMode.FAST.setKDValue(0.5f);


            SensitivityMode.NORMAL.setLowerIndex(1);
            SensitivityMode.NORMAL.setUpperIndex(6);
            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);


            SensitivityMode.SLOW.setLowerIndex(1);
            SensitivityMode.SLOW.setUpperIndex(7);
            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);



        } else {

            SensitivityMode.FRENZY.setLowerIndex(1);
            SensitivityMode.FRENZY.setUpperIndex(6);
            SensitivityMode.FRENZY.setKPValue(2.4f);
            SensitivityMode.FRENZY.setKDValue(0.6f);


            SensitivityMode.FAST.setLowerIndex(1);
            SensitivityMode.FAST.setUpperIndex(6);
            SensitivityMode.FAST.setKPValue(2.4f);
            SensitivityMode.FAST.setKDValue(0.6f);


            SensitivityMode.NORMAL.setLowerIndex(1);
            SensitivityMode.NORMAL.setUpperIndex(6);
            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.5f);


            SensitivityMode.SLOW.setLowerIndex(2);
            SensitivityMode.SLOW.setUpperIndex(7);
            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.5f);


        }


    }

    /**
     * Any value other than HORSE or BODY, null included, falls through to the face table, because
     * the checks use reference equality.
     */
    private void setSpeedBoundariesV2(Tracking tracking) {

        if (tracking == Tracking.HORSE) {
            setSpeedBoundariesHorseV2();
        } else if (tracking == Tracking.BODY) {
            setSpeedBoundariesBodyV2();
        } else {
            setSpeedBoundariesFaceV2();
        }
    }

    /**
     * Uses the same zoom bands as the V0 tables. Here each mode gets gains plus a max and min half
     * speed. The max half speed rises with zoom; FRENZY, for example, goes 3, 4, 6, 9, which drops
     * its maxDegree from 60 to 20.
     */
    private void setSpeedBoundariesFaceV2() {

        if (mZoom < 1.5) {

            SensitivityMode.FRENZY.setKPValue(1.8f);
            SensitivityMode.FRENZY.setKDValue(0.6f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(3);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(120);

            SensitivityMode.FAST.setKPValue(1.8f);
            SensitivityMode.FAST.setKDValue(0.6f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(4);
            SensitivityMode.FAST.setV1MinHalfSpeed(140);

            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(5);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(200);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(10);
            SensitivityMode.SLOW.setV1MinHalfSpeed(240);

        } else if (mZoom < 2.0) {

            SensitivityMode.FRENZY.setKPValue(1.8f);
            SensitivityMode.FRENZY.setKDValue(0.6f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(4);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(1.8f);
            SensitivityMode.FAST.setKDValue(0.6f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(6);
            SensitivityMode.FAST.setV1MinHalfSpeed(180);

            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(5);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(240);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(10);
            SensitivityMode.SLOW.setV1MinHalfSpeed(240);

        } else if (mZoom < 3.0) {

            SensitivityMode.FRENZY.setKPValue(1.8f);
            SensitivityMode.FRENZY.setKDValue(0.7f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(6);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(1.8f);
            SensitivityMode.FAST.setKDValue(0.6f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(8);
            SensitivityMode.FAST.setV1MinHalfSpeed(180);

            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(8);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(240);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(12);
            SensitivityMode.SLOW.setV1MinHalfSpeed(255);

        } else {

            SensitivityMode.FRENZY.setKPValue(1.6f);
            SensitivityMode.FRENZY.setKDValue(0.8f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(9);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(1.6f);
            SensitivityMode.FAST.setKDValue(0.6f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(10);
            SensitivityMode.FAST.setV1MinHalfSpeed(240);

            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.5f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(11);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(240);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.5f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(14);
            SensitivityMode.SLOW.setV1MinHalfSpeed(255);

        }
    }

    /**
     * Compared with the face table, body tracking uses lower KP and often higher KD. For example,
     * FAST at zoom 2.5 has KP 1.2 and KD 1.3, where the face table has 1.8 and 0.6.
     */
    private void setSpeedBoundariesBodyV2() {

        if (mZoom < 1.5) {

            SensitivityMode.FRENZY.setKPValue(1.6f);
            SensitivityMode.FRENZY.setKDValue(0.8f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(4);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(120);

            SensitivityMode.FAST.setKPValue(1.5f);
            SensitivityMode.FAST.setKDValue(1.0f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(5);
            SensitivityMode.FAST.setV1MinHalfSpeed(140);

            SensitivityMode.NORMAL.setKPValue(1.3f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(7);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(200);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(10);
            SensitivityMode.SLOW.setV1MinHalfSpeed(240);

        } else if (mZoom < 2.0) {

            SensitivityMode.FRENZY.setKPValue(1.4f);
            SensitivityMode.FRENZY.setKDValue(1.0f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(6);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(1.4f);
            SensitivityMode.FAST.setKDValue(1.0f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(7);
            SensitivityMode.FAST.setV1MinHalfSpeed(180);

            SensitivityMode.NORMAL.setKPValue(1.3f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(7);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(200);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(10);
            SensitivityMode.SLOW.setV1MinHalfSpeed(240);

        } else if (mZoom < 3.0) {

            SensitivityMode.FRENZY.setKPValue(1.3f);
            SensitivityMode.FRENZY.setKDValue(1.0f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(7);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(1.2f);
            SensitivityMode.FAST.setKDValue(1.3f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(9);
            SensitivityMode.FAST.setV1MinHalfSpeed(180);

            SensitivityMode.NORMAL.setKPValue(1.3f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(9);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(240);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(12);
            SensitivityMode.SLOW.setV1MinHalfSpeed(255);

        } else {

            SensitivityMode.FRENZY.setKPValue(1.3f);
            SensitivityMode.FRENZY.setKDValue(1.0f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(9);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(1.2f);
            SensitivityMode.FAST.setKDValue(1.2f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(10);
            SensitivityMode.FAST.setV1MinHalfSpeed(240);

            SensitivityMode.NORMAL.setKPValue(1.3f);
            SensitivityMode.NORMAL.setKDValue(0.5f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(11);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(240);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.5f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(14);
            SensitivityMode.SLOW.setV1MinHalfSpeed(255);

        }
    }

    /**
     * Half speeds match the face table in every band except the top one, where FRENZY's max is 7
     * rather than 9. From zoom 1.5 up, FAST has the highest KP of any mode, reaching 2.5 between
     * zoom 2 and 3.
     */
    private void setSpeedBoundariesHorseV2() {

        if (mZoom < 1.5) {

            SensitivityMode.FRENZY.setKPValue(2.0f);
            SensitivityMode.FRENZY.setKDValue(0.6f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(3);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(120);

            SensitivityMode.FAST.setKPValue(2.0f);
            SensitivityMode.FAST.setKDValue(0.7f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(4);
            SensitivityMode.FAST.setV1MinHalfSpeed(140);

            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(5);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(200);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(10);
            SensitivityMode.SLOW.setV1MinHalfSpeed(240);

        } else if (mZoom < 2.0) {

            SensitivityMode.FRENZY.setKPValue(1.8f);
            SensitivityMode.FRENZY.setKDValue(0.6f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(4);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(2.2f);
            SensitivityMode.FAST.setKDValue(0.5f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(6);
            SensitivityMode.FAST.setV1MinHalfSpeed(180);

            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(5);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(240);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(10);
            SensitivityMode.SLOW.setV1MinHalfSpeed(240);

        } else if (mZoom < 3.0) {

            SensitivityMode.FRENZY.setKPValue(1.7f);
            SensitivityMode.FRENZY.setKDValue(0.7f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(6);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(2.5f);
            SensitivityMode.FAST.setKDValue(0.5f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(8);
            SensitivityMode.FAST.setV1MinHalfSpeed(180);

            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.4f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(8);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(240);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.4f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(12);
            SensitivityMode.SLOW.setV1MinHalfSpeed(255);

        } else {

            SensitivityMode.FRENZY.setKPValue(1.5f);
            SensitivityMode.FRENZY.setKDValue(0.8f);
            SensitivityMode.FRENZY.setV1MaxHalfSpeed(7);
            SensitivityMode.FRENZY.setV1MinHalfSpeed(140);

            SensitivityMode.FAST.setKPValue(2.3f);
            SensitivityMode.FAST.setKDValue(0.5f);
            SensitivityMode.FAST.setV1MaxHalfSpeed(10);
            SensitivityMode.FAST.setV1MinHalfSpeed(240);

            SensitivityMode.NORMAL.setKPValue(1.8f);
            SensitivityMode.NORMAL.setKDValue(0.5f);
            SensitivityMode.NORMAL.setV1MaxHalfSpeed(11);
            SensitivityMode.NORMAL.setV1MinHalfSpeed(240);

            SensitivityMode.SLOW.setKPValue(1.0f);
            SensitivityMode.SLOW.setKDValue(0.5f);
            SensitivityMode.SLOW.setV1MaxHalfSpeed(14);
            SensitivityMode.SLOW.setV1MinHalfSpeed(255);

        }
    }
}
