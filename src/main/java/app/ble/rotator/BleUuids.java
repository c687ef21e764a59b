package app.ble.rotator;

import java.util.UUID;

/**
 * The rotator's GATT service and the characteristic commands are written to.
 */
public class BleUuids {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
}
