/*
 * The checked base exception of the six subtypes; holds only a message.
 */
package app.ble.rotator.exception;

public class RotatorException extends Exception {

    public RotatorException(String message) {
        super(message);
    }
}
