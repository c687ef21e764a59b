package app.ble.rotator;

import app.pivo.android.basicsdk.util.Version;

/**
 * A rotator the SDK drives, whatever link it is reached over.
 */
public abstract class RotatorBase {

    public abstract boolean isConnected();

    public abstract Version getVersion();

    public abstract void requestBatteryLevel();

    public abstract void startScan();
}
