/*
 * A checked RotatorException subtype that adds nothing beyond its message.
 */
package app.ble.rotator.exception;

public class LicenseMissingException extends RotatorException {

    public LicenseMissingException(String message) {
        super(message);
    }
}
