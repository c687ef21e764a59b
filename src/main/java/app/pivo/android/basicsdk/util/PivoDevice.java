/*
 * Holds a name and MAC address exactly as given to the constructor, unchanged and unchecked, so a
 * null reaches the getters as null.
 */
package app.pivo.android.basicsdk.util;

/**
 * A rotator found by a scan.
 */
public class PivoDevice {

    private final String name;
    private final String macAddress;

    public PivoDevice(String name, String macAddress) {
        this.name = name;
        this.macAddress = macAddress;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
