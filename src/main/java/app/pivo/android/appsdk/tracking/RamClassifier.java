/*
 * Sorts the device into five memory tiers from the total and available memory that ActivityManager
 * reports, both converted to MiB. Total memory picks the band, and in the two lower bands
 * available memory picks the sub-tier. A static helper returns only the available amount.
 */
package app.pivo.android.appsdk.tracking;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class RamClassifier {
    private static String TAG = "RamClassifier";
    private final ActivityManager activityManager;
    /**
     * getValue ranks tiers from 1 (C1) to 5 (A1), ordered from the least to the most memory.
     */
    public enum RamClassification {
        C1(1),
        C2(2),
        B1(3),
        B2(4),
        A1(5);
        int value;
        RamClassification(int x) {
            value = x;
        }

        public int getValue() {
            return value;
        }
        /**
         * Each predicate compares the stored value with that constant's value. Since all values
         * differ, it is true only on the matching constant.
         */
        public boolean A1(){
            return this.A1.value == value;
        }
        public boolean B2(){
            return this.B2.value == value;
        }
        public boolean B1(){
            return this.B1.value == value;
        }
        public boolean C2(){
            return this.C2.value == value;
        }
        public boolean C1(){
            return this.C1.value == value;
        }
    }
    public RamClassifier(Context context){
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public RamClassification evaluateCurrentStatus() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // Bytes divided by 1024*1024 gives MiB. For example, 3221225472 bytes becomes 3072, which
        // lands in the 3000 to 4000 band.
        float totalRam = (float)mi.totalMem / (1024f * 1024f);
        Log.i(TAG, "total RAM: " + totalRam);
        float availRam = (float)mi.availMem / (1024f * 1024f);
        Log.i(TAG, "available RAM: " + availRam);
        RamClassification ramClassification;
        // Examples: total 2800 with 900 available gives C2. Total 3500 with 1200 available gives
        // B1. Any total of 4000 or more gives A1 whatever is available.
        if (totalRam < 3000) {
            if (availRam < 800) {
                ramClassification = RamClassification.C1;
            } else {
                ramClassification = RamClassification.C2;
            }
        } else if (totalRam < 4000) {
            if (availRam < 1400) {
                ramClassification = RamClassification.B1;
            } else {
                ramClassification = RamClassification.B2;
            }
        } else {
            ramClassification = RamClassification.A1;
        }
        return ramClassification;
    }

    /**
     * Static so callers can query available memory without building a RamClassifier. It repeats
     * the same lookup and MiB conversion.
     */
    public static float getAvailRamMB(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        float availRam = (float)mi.availMem / (1024f * 1024f);
        Log.i(TAG, "available RAM: " + availRam);
        return availRam;
    }
}
