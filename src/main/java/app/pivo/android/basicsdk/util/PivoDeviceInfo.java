/*
 * Immutable record of a name, MAC address, integer version, model and a separate device name. Each
 * getter returns its value exactly as the constructor received it. No value is checked, so a null
 * string or model passes straight through.
 */
package app.pivo.android.basicsdk.util;

/**
 * The connected rotator.
 */
public class PivoDeviceInfo {

    private final String name;
    private final String macAddress;
    private final int version;
    private final PivoType pivoType;
    private final String deviceName;

    public PivoDeviceInfo(String name, String macAddress, int version, PivoType pivoType, String deviceName) {
        this.name = name;
        this.macAddress = macAddress;
        this.version = version;
        this.pivoType = pivoType;
        this.deviceName = deviceName;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getVersion() {
        return version;
    }

    public PivoType getPivoType() {
        return pivoType;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
