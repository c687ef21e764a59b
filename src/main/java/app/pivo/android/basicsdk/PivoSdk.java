package app.pivo.android.basicsdk;

import app.ble.rotator.RotatorBase;
import app.ble.rotator.RotatorBleController;
import app.ble.rotator.RotatorState;
import app.ble.rotator.LicenseChecker;
import app.ble.rotator.exception.InvalidLicenseException;
import app.ble.rotator.exception.LicenseExpiredException;
import app.ble.rotator.exception.LicenseMissingException;
import app.ble.rotator.exception.PackageNameException;
import app.ble.rotator.exception.RotatorException;
import app.ble.rotator.exception.SdkPlanException;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.pivo.android.basicsdk.util.Direction;
import app.pivo.android.basicsdk.util.PivoDevice;
import app.pivo.android.basicsdk.util.PivoDeviceInfo;
import app.pivo.android.basicsdk.util.Version;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.internal.RxBleLog;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PivoSdk {

    public static PivoSdk instance;
    private RotatorBase core;

    public static PivoSdk getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new PivoSdk(context);
    }

    public PivoSdk(Context context) {
        RotatorBleController controller = new RotatorBleController();
        controller.context = context;
        controller.verifier = new Verifier(context);
        RxBleClient.setLogLevel(RxBleLog.DEBUG);
        controller.bleClient = controller.getRxBleClient();
        core = controller;
    }

    /**
     * Sends a new name to the connected Pivo.
     */
    public void changeName(String name) {
        RotatorBleController controller = (RotatorBleController) core;
        if (controller.rotator != null && controller.isConnected() && controller.connection != null) {
            int length = name.length();
            // Command header followed by the characters of the new name
            byte[] command = new byte[length + 5];
            int i = 0;
            command[0] = 5;
            command[1] = -81;
            command[2] = 127;
            command[3] = (byte) length;
            command[4] = 0;
            for (; i < name.length(); i++) {
                command[i + 5] = (byte) name.charAt(i);
            }
            controller.writeCommand(command);
        }
    }

    /**
     * Connect to the given Pivo device. A valid license is required.
     *
     * @param device object which wil help to connect
     */
    public void connectTo(PivoDevice device) {
        RotatorBleController controller = (RotatorBleController) core;
        if (!controller.checkLicense()) {
            controller.log(6, "******************* Exception: Invalid license is provided. *********************");
        } else {
            String macAddress = controller.deviceAddress = device.getMacAddress();
            controller.bleDevice = controller.getRxBleClient().getBleDevice(macAddress);
            controller.device = device;
            controller.connectionReceived = Boolean.FALSE;
            controller.stopScan();
            controller.connectSavedDevice();
        }
    }

    /**
     * Terminate the connection and stop BLE scanning process
     */
    public void disconnect() {
        RotatorBleController controller = (RotatorBleController) core;
        controller.stopScan();
        controller.disconnect();
    }

    /**
     * Sends the bypass command when the connected Pivo supports it.
     */
    public void enableBypass(boolean enable) {
        RotatorBleController controller = (RotatorBleController) core;
        RotatorState state = controller.rotator;
        if (state == null) {
            controller.disconnect();
        } else if (state.version.isAboveV1()) {
            controller.writeCommand(new byte[]{5, -81, 96, (byte) (enable ? 0xA0 : 0), 0, 0});
        }
    }

    /**
     * Turns logging on or off.
     */
    public void enableLog(boolean enable) {
        ((RotatorBleController) core).debugEnabled = enable;
    }

    /**
     * Returns the information of the connected Pivo, or null if none is connected.
     */
    public PivoDeviceInfo getDeviceInfo() {
        RotatorBleController controller = (RotatorBleController) core;
        PivoDeviceInfo info;
        if (controller.rotator == null) {
            controller.disconnect();
            info = null;
        } else {
            info = controller.deviceInfo;
        }
        return info;
    }

    /**
     * Returns the version of the connected Pivo.
     */
    public Version getVersion() {
        return core.getVersion();
    }

    /**
     * Returns the version of the connected Pivo as "VERSION_" followed by its number,
     * or "UNKNOWN" if none is connected.
     */
    public String getPivoVersion() {
        RotatorBleController controller = (RotatorBleController) core;
        String version;
        if (controller.rotator == null) {
            controller.disconnect();
            version = "UNKNOWN";
        } else {
            version = "VERSION_" + controller.rotator.version.getVersion();
        }
        return version;
    }

    /**
     * Returns the speeds supported by the connected Pivo, or an empty array if none is connected.
     */
    public int[] getSupportedSpeeds() {
        RotatorBleController controller = (RotatorBleController) core;
        RotatorState state = controller.rotator;
        int[] speeds;
        if (state == null) {
            controller.disconnect();
            speeds = new int[0];
        } else {
            speeds = state.getSupportedSpeeds();
        }
        return speeds;
    }

    /**
     * Returns the speeds supported with feedback by the connected Pivo, or an empty array
     * if none is connected.
     */
    public int[] getSupportedSpeedsWithFeedback() {
        RotatorBleController controller = (RotatorBleController) core;
        RotatorState state = controller.rotator;
        int[] speeds;
        if (state == null) {
            controller.disconnect();
            speeds = new int[0];
        } else {
            speeds = state.getSupportedSpeedsWithFeedback();
        }
        return speeds;
    }

    /**
     * This indicator will return the state of the bypass system
     */
    public boolean isBypassOn() {
        return ((RotatorBleController) core).bypassEnabled;
    }

    /**
     * Check if the library is connected to a Pivo from this Context/device
     */
    public boolean isPivoConnected() {
        return core.isConnected();
    }

    /**
     * Whether the connected Pivo supports the Bypass capability
     */
    public boolean isBypassSupported() {
        RotatorBleController controller = (RotatorBleController) core;
        RotatorState state = controller.rotator;
        boolean supported;
        if (state == null) {
            controller.disconnect();
            supported = false;
        } else {
            supported = state.version.isAboveV1();
        }
        return supported;
    }

    /**
     * Turns keep-alive on or off.
     */
    public void keepAlive(boolean enable) {
        RotatorBleController controller = (RotatorBleController) core;
        controller.keepAlive = enable;
        controller.stopKeepAlive();
        if (enable) {
            controller.startKeepAlive();
        }
    }

    /**
     * Requests the battery level of the connected Pivo.
     */
    public void requestBatteryLevel() {
        core.requestBatteryLevel();
    }

    /**
     * Starts scanning for Pivo devices.
     */
    public void scan() {
        core.startScan();
    }

    /**
     * Set the timeout while trying to connect to the Pivo hardware.
     * The value is sent in steps of 10; a value out of range falls back to one step.
     * Only Pivo version 5 and above take this setting.
     */
    public void setConnectionTimeout(int timeoutMs) {
        RotatorBleController controller = (RotatorBleController) core;
        RotatorState state = controller.rotator;
        if (state == null) {
            controller.disconnect();
        } else {
            byte[] command;
            if (state.version.getVersion() >= 5) {
                command = new byte[6];
                command[0] = 5;
                command[1] = -81;
                command[2] = -95;
                command[3] = 0;
                command[4] = 0;
                int steps = timeoutMs / 10;
                command[5] = steps >= 1 && steps <= 255 ? (byte) Integer.parseInt(Integer.toHexString(steps), 16) : (byte) 1;
                state.command = command;
                controller.writeCommand(command);
            } else {
                command = null;
            }
        }
    }

    /**
     * Sets the rotation speed. Only speeds from getSupportedSpeeds() are accepted.
     */
    public void setSpeed(int speed) {
        RotatorBleController controller = (RotatorBleController) core;
        RotatorState state = controller.rotator;
        if (state == null) {
            controller.log(Log.ERROR, "There is no connected device.");
            controller.disconnect();
        } else if (state.isSpeedSupported(state.getSupportedSpeeds(), speed)) {
            state.currentSpeed = speed;
            byte[] command;
            if (state.version.isV0()) {
                command = state.command.clone();
                command[2] = 6;
                command[3] = state.toV0SpeedByte(speed);
            } else {
                int halfSpeed = speed / 2;
                command = state.command.clone();
                command[2] = 16;
                command[3] = state.toSpeedByte(halfSpeed);
            }
            controller.writeCommand(command);
        } else {
            controller.log(Log.ERROR, "The given speed is not supported, please call to get supported speeds from getSupportedSpeeds()");
        }
    }

    /**
     * Stops the current rotation.
     */
    public void stop() {
        RotatorBleController controller = (RotatorBleController) core;
        if (controller.rotator == null) {
            controller.log(Log.ERROR, "There is no connected device.");
            controller.disconnect();
        } else {
            controller.writeCommand(new byte[]{5, -81, 85, 0, 0, 0});
            controller.isTurning = false;
        }
    }

    /**
     * Stops scanning.
     */
    public void stopScan() {
        ((RotatorBleController) core).stopScan();
    }

    /**
     * Rotates left in hold mode, using the command that fits the Pivo version.
     */
    public void turnHold() {
        RotatorBleController controller = (RotatorBleController) core;
        RotatorState state = controller.rotator;
        if (state == null) {
            controller.disconnect();
        } else {
            try {
                Version version = state.version;
                if (version != null) {
                    if (version.isAboveV0()) {
                        controller.rotateAtSpeed(1, Direction.LEFT, 510);
                    } else {
                        controller.rotateWithFeedback(1, Direction.LEFT, 3600);
                    }
                }
            } catch (RotatorException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns left by the given angle.
     */
    public void turnLeft(int angle) {
        ((RotatorBleController) core).rotate(angle, Direction.LEFT);
    }

    /**
     * Turns left without a target angle.
     */
    public void turnLeftContinuously() {
        ((RotatorBleController) core).rotate(-1, Direction.LEFT);
    }

    /**
     * Turns left by the given angle, using the Pivo's feedback.
     *
     * @throws RotatorException
     */
    public void turnLeftWithFeedback(int angle, int time) throws RotatorException {
        ((RotatorBleController) core).rotateWithFeedback(angle, Direction.LEFT, time);
    }

    /**
     * Turns left by the given angle with the given speed.
     * The speed should be one from getSupportedSpeeds().
     */
    public void turnLeft(int angle, int speed) {
        ((RotatorBleController) core).rotateAtSpeed(angle, Direction.LEFT, speed);
    }

    /**
     * Turns left without a target angle with the given speed.
     * The speed should be one from getSupportedSpeeds().
     */
    public void turnLeftContinuously(int speed) {
        ((RotatorBleController) core).rotateAtSpeed(-1, Direction.LEFT, speed);
    }

    /**
     * Turns right by the given angle.
     */
    public void turnRight(int angle) {
        ((RotatorBleController) core).rotate(angle, Direction.RIGHT);
    }

    /**
     * Turns right without a target angle.
     */
    public void turnRightContinuously() {
        ((RotatorBleController) core).rotate(-1, Direction.RIGHT);
    }

    /**
     * Turns right by the given angle, using the Pivo's feedback.
     *
     * @throws RotatorException
     */
    public void turnRightWithFeedback(int angle, int time) throws RotatorException {
        ((RotatorBleController) core).rotateWithFeedback(angle, Direction.RIGHT, time);
    }

    /**
     * Turns right by the given angle with the given speed.
     * The speed should be one from getSupportedSpeeds().
     */
    public void turnRight(int angle, int speed) {
        ((RotatorBleController) core).rotateAtSpeed(angle, Direction.RIGHT, speed);
    }

    /**
     * Turns right without a target angle with the given speed.
     * The speed should be one from getSupportedSpeeds().
     */
    public void turnRightContinuously(int speed) {
        ((RotatorBleController) core).rotateAtSpeed(-1, Direction.RIGHT, speed);
    }

    /**
     * Provide the license key to be able to perform any operation with the SDK.
     *
     * @param licenseKey
     * @throws InvalidLicenseException is thrown if the license key is invalid.
     * @throws LicenseMissingException is thrown if the license key is not provided.
     */
    public void unlockWithLicenseKey(String licenseKey) throws InvalidLicenseException, LicenseExpiredException, LicenseMissingException, PackageNameException, SdkPlanException {
        if (licenseKey == null || TextUtils.isEmpty(licenseKey))
            throw new LicenseMissingException("License is not provided.");

        LicenseChecker checker = ((RotatorBleController) core).verifier;
        if (checker != null) {
            Verifier verifier = (Verifier) checker;
            String encodedKey = verifier.getPublicKey(verifier.context.getAssets());
            PublicKey publicKey;
            try {
                byte[] publicBytes = Base64.decode(encodedKey, Base64.DEFAULT);
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
                publicKey = KeyFactory.getInstance(verifier.getType()).generatePublic(keySpec);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                e.printStackTrace();
                publicKey = null;
            }
            verifier.publicKey = publicKey;
            try {
                JSONObject json = new JSONObject(licenseKey);
                verifier.signature = json.getString("signature");
                json.remove("signature");
                verifier.payload = json.toString();
                verifier.validateClaims(json);
                verifier.licenseLoaded = true;
                if (!verifier.isLicenseValid()) {
                    throw new InvalidLicenseException("Invalid license is provided.");
                }
            } catch (JSONException e) {
                throw new InvalidLicenseException("Invalid license is provided.");
            }
        }
    }
}
