/*
 * A checked RotatorException subtype that holds just a message.
 */
package app.ble.rotator.exception;

public class LicenseExpiredException extends RotatorException {

    public LicenseExpiredException(String message) {
        super(message);
    }
}
