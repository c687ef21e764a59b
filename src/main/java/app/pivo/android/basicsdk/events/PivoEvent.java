/*
 * Defines the event types published on PivoEventBus: battery level, connection outcome, scan
 * results, remote-control button reports, MAC address, timeouts, bypass state and name changes.
 * Each subclass holds public final fields set once in its constructor, so an event never changes
 * after it is published. Several carry only a state int. ConnectionFailure, RCRightPressed and
 * RCLeftPressed carry no fields, so the type alone is the message, and listeners tell events apart
 * by their class.
 */
package app.pivo.android.basicsdk.events;

import app.pivo.android.basicsdk.util.PivoDevice;
import app.pivo.android.basicsdk.util.PivoDeviceInfo;

/**
 * An event published on PivoEventBus; a plain PivoEvent tells that the rotator answered a command.
 */
public class PivoEvent {

    public static class BatteryChanged extends PivoEvent {
        public final int level;

        public BatteryChanged(int level) {
            this.level = level;
        }
    }

    public static class ConnectionComplete extends PivoEvent {
        public final PivoDeviceInfo deviceInfo;

        public ConnectionComplete(PivoDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }
    }

    public static class ConnectionFailure extends PivoEvent {
    }

    /**
     * Carries the device a scan found.
     */
    public static class Scanning extends PivoEvent {
        public final PivoDevice device;

        public Scanning(PivoDevice device) {
            this.device = device;
        }
    }

    public static class RCSpeed extends PivoEvent {
        public final int speed;
        public final int direction;
        public final int state;

        public RCSpeed(int speed, int direction, int state) {
            this.speed = speed;
            this.direction = direction;
            this.state = state;
        }

        /**
         * This two-argument form sets direction to -1, marking that no direction was given.
         */
        public RCSpeed(int speed, int state) {
            this(speed, -1, state);
        }
    }

    /**
     * Same shape as RCSpeedDown, with speed and state; only the type tells the two apart.
     */
    public static class RCSpeedUp extends PivoEvent {
        public final int speed;
        public final int state;

        public RCSpeedUp(int speed, int state) {
            this.speed = speed;
            this.state = state;
        }
    }

    public static class RCSpeedDown extends PivoEvent {
        public final int speed;
        public final int state;

        public RCSpeedDown(int speed, int state) {
            this.speed = speed;
            this.state = state;
        }
    }

    public static class RCCamera extends PivoEvent {
        public final int state;

        public RCCamera(int state) {
            this.state = state;
        }
    }

    public static class RCStop extends PivoEvent {
        public final int state;

        public RCStop(int state) {
            this.state = state;
        }
    }

    public static class RCRight extends PivoEvent {
        public final int state;

        public RCRight(int state) {
            this.state = state;
        }
    }

    /**
     * Carries no state, unlike RCRight.
     */
    public static class RCRightPressed extends PivoEvent {
    }

    public static class RCLeft extends PivoEvent {
        public final int state;

        public RCLeft(int state) {
            this.state = state;
        }
    }

    /**
     * Carries no state, unlike RCLeft.
     */
    public static class RCLeftPressed extends PivoEvent {
    }

    public static class RCRightContinuous extends PivoEvent {
        public final int state;

        public RCRightContinuous(int state) {
            this.state = state;
        }
    }

    public static class RCLeftContinuous extends PivoEvent {
        public final int state;

        public RCLeftContinuous(int state) {
            this.state = state;
        }
    }

    public static class RCMode extends PivoEvent {
        public final int state;

        public RCMode(int state) {
            this.state = state;
        }
    }

    public static class MacAddress extends PivoEvent {
        public final String macAddress;

        public MacAddress(String macAddress) {
            this.macAddress = macAddress;
        }
    }

    /**
     * The single byte is stored as given, without interpretation here.
     */
    public static class Timeout extends PivoEvent {
        public final byte type;

        public Timeout(byte type) {
            this.type = type;
        }
    }

    public static class BypassEvent extends PivoEvent {
        public final boolean enabled;

        public BypassEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class NameChanged extends PivoEvent {
        public final String name;

        public NameChanged(String name) {
            this.name = name;
        }
    }
}
