/*
 * Names the remote-control buttons. withValues stores state and speedDirection on the constant
 * itself and returns it, so every holder of that constant sees the latest values.
 */
package app.ble.rotator;

/**
 * Remote-control buttons as the rotator reports them.
 */
public enum RotatorCommand {
    OFF, STOP, CAMERA, MODE, LEFT, RIGHT, LEFT_CONTINUOUS, RIGHT_CONTINUOUS, SPEED_CHANGE;

    public int state;
    public int speedDirection;
    public RotatorState.SpeedLevel speedLevel;

    public RotatorCommand withValues(int state, int speedDirection) {
        this.state = state;
        this.speedDirection = speedDirection;
        return this;
    }
}
