/*
 * A checked RotatorException subtype that carries a message and nothing else.
 */
package app.ble.rotator.exception;

public class SdkPlanException extends RotatorException {

    public SdkPlanException(String message) {
        super(message);
    }
}
