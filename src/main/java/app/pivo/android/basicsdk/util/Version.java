/*
 * Pairs a version number with a model and tests only the number. A version of 0 makes isV0 true, 1
 * makes only isAboveV0 true, 2 or more makes both above checks true, and a negative value makes
 * all three false.
 */
package app.pivo.android.basicsdk.util;

/**
 * Firmware version and model of a rotator.
 */
public class Version {

    private final int version;
    private final PivoType pivoType;

    public Version(int version, PivoType pivoType) {
        this.version = version;
        this.pivoType = pivoType;
    }

    public int getVersion() {
        return version;
    }

    public PivoType getPivoType() {
        return pivoType;
    }

    public boolean isV0() {
        return version == 0;
    }

    public boolean isAboveV0() {
        return version > 0;
    }

    public boolean isAboveV1() {
        return version > 1;
    }
}
