/*
 * A checked RotatorException subtype that keeps only the message given.
 */
package app.ble.rotator.exception;

public class UnsupportedSpeedException extends RotatorException {

    public UnsupportedSpeedException(String message) {
        super(message);
    }
}
