package app.ble.rotator;

/**
 * Tells whether the SDK may scan for and connect to rotators.
 */
public interface LicenseChecker {

    boolean isLicenseValid();
}
