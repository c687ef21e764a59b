package app.ble.rotator;

import app.pivo.android.basicsdk.util.Direction;
import app.pivo.android.basicsdk.util.Version;

/**
 * State of one connection to a rotator, and the commands it takes.
 * Commands are six bytes: 0x05 0xAF, a code, then three bytes of arguments.
 */
public class RotatorState {

    private static final int[] SPEEDS_WITH_FEEDBACK = {10, 20, 30, 50, 60, 120, 300, 600, 1200, 1800, 3600};

    public Version version;
    public byte[] command = {5, -81, 0, 0, 0, 0};
    public Boolean allowedPackage;
    public int currentSpeed = 10;

    /**
     * Speed levels of version-0 rotators, in seconds per round. Their codes run from 0x11 up.
     */
    public enum SpeedLevel {
        S_10s(10), S_20s(20), S_30s(30), S_50s(50), M_1m(60), M_2m(120), M_5m(300), M_10m(600),
        M_20m(1200), M_30m(1800), H_1h(3600), H_2h(7200), H_3h(10800), H_6h(21600), H_12h(43200),
        H_18h(64800), H_24h(86400);

        public final int seconds;

        SpeedLevel(int seconds) {
            this.seconds = seconds;
        }

        /**
         * An unknown code falls back to S_10s.
         */
        public static SpeedLevel fromByte(byte code) {
            int i = code - 0x11;
            return i >= 0 && i < values().length ? values()[i] : S_10s;
        }
    }

    /**
     * Step 0 asks the rotator for a challenge; step 2 answers the challenge (a, b) it sent.
     * The answer's byte 5 is 0 when the challenge is empty.
     */
    public byte[] buildAuthenticationCommand(byte step, int a, int b) {
        if (step == 0) {
            return new byte[]{5, -81, 0x6F, 0, 0, 0};
        } else if (step == 2) {
            int answer = Integer.rotateLeft(a ^ b, 7) ^ 0x5A5A5A5A;
            return new byte[]{5, -81, 0x6F, 2, 0, (byte) (a == 0 && b == 0 ? 0 : 1),
                    (byte) (answer >> 24), (byte) (answer >> 16), (byte) (answer >> 8), (byte) answer};
        }
        return null;
    }

    public int parseBatteryLevel(byte[] bytes) {
        return bytes.length >= 6 && bytes[2] == 7 && bytes[4] == 1 ? bytes[5] & 0xff : -1;
    }

    /**
     * Positive angles, or -1 for a turn that goes on until stopped.
     */
    public boolean isAngleSupported(int angle) {
        return angle == -1 || (angle > 0 && angle < 0xFFFF);
    }

    public boolean isSpeedSupported(int[] speeds, int speed) {
        for (int s : speeds) {
            if (s == speed) return true;
        }
        return false;
    }

    /**
     * Version 0 takes the speed levels; later versions take a half speed byte, so even speeds up to 510.
     */
    public int[] getSupportedSpeeds() {
        if (isV0()) {
            int[] speeds = new int[SpeedLevel.values().length];
            for (int i = 0; i < speeds.length; i++) speeds[i] = SpeedLevel.values()[i].seconds;
            return speeds;
        }
        int[] speeds = new int[255];
        for (int i = 0; i < speeds.length; i++) speeds[i] = (i + 1) * 2;
        return speeds;
    }

    public int[] getSupportedSpeedsWithFeedback() {
        return isV0() ? SPEEDS_WITH_FEEDBACK.clone() : getSupportedSpeeds();
    }

    /**
     * Turns by angle degrees (-1 without end): code 0x51 left, 0x52 right.
     */
    public byte[] buildRotateCommand(int angle, Direction direction, int speed) {
        return rotateCommand(direction == Direction.LEFT ? 0x51 : 0x52, angle, speed);
    }

    /**
     * As buildRotateCommand, and the rotator answers when the turn is done: code 0x56 left, 0x57 right.
     */
    public byte[] buildFeedbackRotateCommand(int angle, Direction direction, int speed) {
        return rotateCommand(direction == Direction.LEFT ? 0x56 : 0x57, angle, speed);
    }

    private byte[] rotateCommand(int code, int angle, int speed) {
        byte speedByte = isV0() ? toV0SpeedByte(speed) : toSpeedByte(speed / 2);
        return new byte[]{5, -81, (byte) code, (byte) (angle >> 8), (byte) angle, speedByte};
    }

    public byte toV0SpeedByte(int seconds) {
        for (SpeedLevel level : SpeedLevel.values()) {
            if (level.seconds == seconds) return (byte) (0x11 + level.ordinal());
        }
        return 0x11;
    }

    public byte toSpeedByte(int halfSpeed) {
        return (byte) halfSpeed;
    }

    private boolean isV0() {
        return version == null || version.isV0();
    }
}
