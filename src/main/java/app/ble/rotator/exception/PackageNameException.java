/*
 * A checked RotatorException subtype that wraps only a message string.
 */
package app.ble.rotator.exception;

public class PackageNameException extends RotatorException {

    public PackageNameException(String message) {
        super(message);
    }
}
