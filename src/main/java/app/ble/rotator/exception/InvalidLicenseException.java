/*
 * A checked RotatorException subtype that carries only its message.
 */
package app.ble.rotator.exception;

public class InvalidLicenseException extends RotatorException {

    public InvalidLicenseException(String message) {
        super(message);
    }
}
