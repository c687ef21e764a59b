/*
 * Drives a Bluetooth LE camera rotator through RxAndroidBle: it scans for devices advertising the
 * rotator service, connects to a saved address, discovers services, enables notifications on every
 * characteristic of the rotator service and routes each notification into onBytesReceived.
 * Incoming frames drive a handshake: a version reply selects the model and either starts a
 * challenge exchange or completes the connection. Completion publishes ConnectionComplete and
 * starts a 20-second keep-alive. Outgoing commands go through writeCommand, which reuses the
 * single shared connection observable and queues one subscription per write. Subscriptions live in
 * subscriptions and writeSubscriptions, and clearSubscriptions or disconnectSignal tears them
 * down; results and remote-control button presses reach the app as PivoEventBus events.
 */
package app.ble.rotator;

import android.app.ActivityManager;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import app.ble.rotator.exception.UnsupportedSpeedException;
import app.pivo.android.basicsdk.Verifier;
import app.pivo.android.basicsdk.events.PivoEvent;
import app.pivo.android.basicsdk.events.PivoEventBus;
import app.pivo.android.basicsdk.util.Direction;
import app.pivo.android.basicsdk.util.PivoDevice;
import app.pivo.android.basicsdk.util.PivoDeviceInfo;
import app.pivo.android.basicsdk.util.PivoType;
import app.pivo.android.basicsdk.util.Version;

import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.subjects.PublishSubject;

/**
 * Keeps one connection's state in public fields shared by the callbacks below. Handshake progress
 * is carried by rotator (null until the rotator service is found), connectionReceived and
 * commandPending rather than by an explicit state variable. Most callbacks are subscribed with
 * observeOn(mainThread), so the fields are mostly touched from the main thread.
 */
public class RotatorBleController extends RotatorBase {

    /**
     * Emitting on this ends every connection built by establishConnection, since each one uses
     * takeUntil on it; disconnect and startScan keep emitting until no observer is left.
     */
    public final PublishSubject<Void> disconnectSignal = PublishSubject.create();
    /**
     * Shared connection observable from establishConnection. Writes and notification setup flatMap
     * over it, and ConnectionSharingAdapter lets them reuse one GATT connection instead of opening
     * one per subscriber.
     */
    public Observable<RxBleConnection> connection;
    /**
     * Holds connection, service discovery and notification subscriptions; clearSubscriptions
     * unsubscribes it and swaps in a fresh list, because an unsubscribed SubscriptionList
     * immediately unsubscribes anything added to it later.
     */
    public SubscriptionList subscriptions;
    /**
     * Per-connection model state created in onServicesDiscovered; while it is null, most command
     * paths report a connection failure instead of writing.
     */
    public RotatorState rotator;
    public RxBleDevice bleDevice;
    public Context context;
    public PivoDevice device;
    public PivoDeviceInfo deviceInfo;
    public Subscription scanSubscription;
    /**
     * Address used by connectSavedDevice; while it is empty, no connection is attempted.
     */
    public String deviceAddress;
    /**
     * Filled from a 0x1C reply and passed to PivoDeviceInfo in notifyConnected; stays empty when
     * that reply is shorter than 15 bytes.
     */
    public String deviceName;
    /**
     * Pending writes in the order they were issued; onWriteSuccess and onWriteError each remove
     * the head, so they rely on writes finishing in order.
     */
    public final LinkedList<Subscription> writeSubscriptions;
    public RxBleClient bleClient;
    public LicenseChecker verifier;
    /**
     * Set by each successful write and cleared by the first later notification that matches none
     * of the known replies, which then publishes a plain PivoEvent.
     */
    public boolean commandPending;
    /**
     * True between startKeepAlive and stopKeepAlive; checkAppForeground reposts itself only while
     * it holds.
     */
    public boolean keepAliveRunning;
    public boolean autoConnect;
    /**
     * Mirrors the last 0x60 reply and is reset to false by handleConnectionFailure.
     */
    public boolean bypassEnabled;
    /**
     * Result of the last checkLicense call; also gates the incomplete-frame debug logs in
     * onBytesReceived.
     */
    public boolean licenseValid;
    public boolean debugEnabled;
    public boolean keepAlive;
    public boolean isTurning;
    /**
     * False until the first notification stream is set up; after that each further setup schedules
     * resetState.
     */
    public Boolean connectionReceived;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that runs the
     * constructor, and that thread needs one.
     */
    public final Handler handler;
    /**
     * Kept as a single Runnable instance so stopKeepAlive can remove its pending posts with
     * removeCallbacks.
     */
    public final Runnable keepAliveTask;

    @Override
    public boolean isConnected() {
        // A device that has only been looked up, or none at all, counts as disconnected; writes
        // and notification setup check this first.
        return bleDevice != null
                && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    /**
     * context, bleClient and verifier stay null here. startScan uses bleClient directly and needs
     * it set, while connectSavedDevice creates it on demand through getRxBleClient.
     */
    public RotatorBleController() {
        this.subscriptions = new SubscriptionList();
        this.deviceAddress = "";
        this.deviceName = "";
        this.writeSubscriptions = new LinkedList<>();
        this.commandPending = false;
        this.keepAliveRunning = false;
        this.autoConnect = true;
        this.bypassEnabled = false;
        this.licenseValid = false;
        this.debugEnabled = false;
        this.connectionReceived = false;
        this.handler = new Handler();
        this.keepAliveTask = this::checkAppForeground;
    }

    /**
     * Runs 2000 ms after schedulePostConnection. It writes a fixed six-byte command, also kept as
     * rotator.command, and then stops any scan; without a rotator it reports a failure instead but
     * still stops the scan.
     */
    private void resetState() {
        if (rotator == null) {
            handleConnectionFailure();
        } else {
            writeCommand(rotator.command = new byte[]{5, -81, 3, 0, 0, 0});
        }
        stopScan();
    }

    @Override
    public Version getVersion() {
        // Returns null after reporting a failure when there is no rotator, so callers that chain
        // getVersion().getVersion() need a rotator whose version is already set.
        if (rotator == null) {
            handleConnectionFailure();
            return null;
        } else return rotator.version;
    }

    /**
     * Parses each notification frame: bytes[2] selects the kind of reply and later bytes carry its
     * data. Frames under six bytes are dropped, since the branches read indexes up to 5 without
     * checking the length again.
     */
    public final void onBytesReceived(byte[] bytes) {
        if (bytes.length < 6) {
            if (debugEnabled && licenseValid) {
                log(Log.INFO, "Incomplete bytes: " + ": " + bytesToHex(bytes));
            }
            return;
        }

        // 0x6F frames carry the challenge exchange: bytes[3] 0x01 brings two challenges to answer,
        // and 0x03 brings the outcome in bytes[5].
        if (bytes[2] == 0x6F) {

            if (bytes[3] == 0x01) {
                // The two challenges occupy bytes 6 to 13, so shorter frames are dropped before
                // any index is read.
                if (bytes.length < 14) {
                    if (debugEnabled && licenseValid) {
                        log(Log.INFO, "Incomplete bytes: " + ": " + bytesToHex(bytes));
                    }
                    return;
                }
                // Builds big-endian ints: bytes 6..9 = 0x01, 0x02, 0x03, 0x04 give challengeB
                // 0x01020304, and bytes 10..13 give challengeA the same way. Masking with 0xff
                // keeps negative bytes from sign-extending over the higher bits.
                int challengeB = (bytes[6] & 0xff) << 24;
                challengeB = challengeB | (bytes[7] & 0xff) << 16;
                challengeB = challengeB | (bytes[8] & 0xff) << 8;
                challengeB = challengeB | (bytes[9] & 0xff);

                int challengeA = (bytes[10] & 0xff) << 24;
                challengeA = challengeA | (bytes[11] & 0xff) << 16;
                challengeA = challengeA | (bytes[12] & 0xff) << 8;
                challengeA = challengeA | (bytes[13] & 0xff);

                // Type 2 answers the two challenges; a null result means no answer was built and
                // nothing is sent.
                byte[] answerCommand = rotator.buildAuthenticationCommand((byte) 2, challengeA, challengeB);

                if (answerCommand == null)
                    return;

                writeCommand(answerCommand);

                // A zero at index 5 of the answer ends the handshake. handleStep(0) already calls
                // disconnect, and the second call runs only if the device still reports CONNECTED.
                if (answerCommand[5] == 0) {
                    handleStep(0);
                    if (isConnected()) {
                        disconnect();
                    }
                }
            } else if (bytes[3] == 0x03) {
                // bytes[5] equal to 1 continues to handleStep(2); any other value goes to
                // handleStep(1), which disconnects.
                if (bytes[5] == 1) {
                    handleStep(2);
                } else {
                    handleStep(1);
                }
            }

        } else if (rotator.parseBatteryLevel(bytes) != -1) {

            // parseBatteryLevel returns -1 for frames it does not read as a level, so any other
            // result is published as BatteryChanged.
            int level = rotator.parseBatteryLevel(bytes);
            PivoEventBus.publish(5, new PivoEvent.BatteryChanged(level));

        } else {
            RotatorCommand rotatorCommand = null;

            // Version response: model and firmware version of the rotator
            Version v = null;
            // Version reply: bytes[3] 0x10 to 0x50 take the number from bytes[5] and set the type,
            // so bytes[3] 0x30 with bytes[5] 6 gives Version(6, BLACK); 0x00 to 0x04 fix both
            // number and type. Any other bytes[3] leaves rotator.version unchanged, and v still
            // takes that value.
            if (bytes[2] == 0x03 && bytes[4] == 0x01) {
                switch (bytes[3]) {
                    case 0x10:
                        rotator.version = new Version(bytes[5], PivoType.RED);
                        break;
                    case 0x20:
                        rotator.version = new Version(bytes[5], PivoType.SILVER);
                        break;
                    case 0x30:
                        rotator.version = new Version(bytes[5], PivoType.BLACK);
                        break;
                    case 0x40:
                        rotator.version = new Version(bytes[5], PivoType.GOLD);
                        break;
                    case 0x50:
                        rotator.version = new Version(bytes[5], PivoType.LITE);
                        break;
                    case 0x00:
                        rotator.version = new Version(0, PivoType.RED);
                        break;
                    case 0x01:
                        rotator.version = new Version(1, PivoType.RED);
                        break;
                    case 0x02:
                        rotator.version = new Version(2, PivoType.SILVER);
                        break;
                    case 0x03:
                        rotator.version = new Version(3, PivoType.RED);
                        break;
                    case 0x04:
                        rotator.version = new Version(4, PivoType.BLACK);
                        break;
                }
                v = rotator.version;
            }

            // Models above V1 next get a type 0 authentication command with zero challenges; older
            // models are reported connected straight away.
            if (v != null) {
                if (rotator.version.isAboveV1()) {
                    if (rotator == null) {
                        log(Log.ERROR, "There is no connected device. (authenticatePivo())");
                        handleConnectionFailure();
                    } else {
                        writeCommand(rotator.buildAuthenticationCommand((byte) 0, 0, 0));
                    }
                } else {
                    notifyConnected();
                }
            } else if (bytes[2] == 0x05) {

                // Remote control button event
                int state = bytes[3] == 0x01 ? 1 : 0;
                // Button codes in bytes[5] differ by model: on V0, 33 means right-continuous,
                // while later models use 83; codes not listed are read as a speed level. state is
                // 1 when bytes[3] is 0x01 and 0 otherwise.
                if (rotator.version.isV0()) {
                    switch (bytes[5]) {
                        case -1:
                            rotatorCommand = RotatorCommand.OFF.withValues(state, -1);
                            break;
                        case 0:
                            rotatorCommand = RotatorCommand.STOP.withValues(state, -1);
                            break;
                        case 1:
                            rotatorCommand = RotatorCommand.CAMERA.withValues(state, -1);
                            break;
                        case 10:
                            rotatorCommand = RotatorCommand.MODE.withValues(state, -1);
                            break;
                        case 33:
                            rotatorCommand = RotatorCommand.RIGHT_CONTINUOUS.withValues(state, -1);
                            break;
                        case 38:
                            rotatorCommand = RotatorCommand.LEFT.withValues(state, -1);
                            break;
                        case 35:
                            rotatorCommand = RotatorCommand.LEFT_CONTINUOUS.withValues(state, -1);
                            break;
                        case 36:
                            rotatorCommand = RotatorCommand.RIGHT.withValues(state, -1);
                            break;
                        default:
                            // SPEED_CHANGE is a single enum constant whose fields are overwritten
                            // for each frame. V0 frames get direction -1, so only the
                            // direction-less RCSpeed is published for them below.
                            rotatorCommand = RotatorCommand.SPEED_CHANGE;
                            rotatorCommand.state = state;
                            rotatorCommand.speedDirection = -1;
                            rotatorCommand.speedLevel = RotatorState.SpeedLevel.fromByte(bytes[5]);
                            break;
                    }
                } else if (rotator.version.isAboveV0()) {
                    switch (bytes[5]) {
                        case -1:
                            rotatorCommand = RotatorCommand.OFF.withValues(state, -1);
                            break;
                        case 0:
                            rotatorCommand = RotatorCommand.STOP.withValues(state, -1);
                            break;
                        case 1:
                            rotatorCommand = RotatorCommand.CAMERA.withValues(state, -1);
                            break;
                        case 10:
                            rotatorCommand = RotatorCommand.MODE.withValues(state, -1);
                            break;
                        case 81:
                            rotatorCommand = RotatorCommand.LEFT_CONTINUOUS.withValues(state, -1);
                            break;
                        case 86:
                            rotatorCommand = RotatorCommand.RIGHT.withValues(state, -1);
                            break;
                        case 83:
                            rotatorCommand = RotatorCommand.RIGHT_CONTINUOUS.withValues(state, -1);
                            break;
                        case 84:
                            rotatorCommand = RotatorCommand.LEFT.withValues(state, -1);
                            break;
                        default:
                            rotatorCommand = RotatorCommand.SPEED_CHANGE;
                            rotatorCommand.state = state;
                            // Later models carry the direction in bytes[4]: 0x01 gives 1, and any
                            // other value gives 0.
                            rotatorCommand.speedDirection = bytes[4] == 0x01 ? 1 : 0;
                            rotatorCommand.speedLevel = RotatorState.SpeedLevel.fromByte(bytes[5]);
                            break;
                    }
                }

                // Each button kind becomes its own event carrying the pressed state; RIGHT and
                // LEFT also publish a separate Pressed event.
                switch (rotatorCommand) {
                    case SPEED_CHANGE:
                        // Maps the speed level to seconds, for example M_2m to 120 and H_1h to
                        // 3600; a level not listed keeps the default of 10.
                        int speed = 10;
                        switch (rotatorCommand.speedLevel) {
                            case S_10s:
                                speed = 10;
                                break;
                            case S_20s:
                                speed = 20;
                                break;
                            case S_30s:
                                speed = 30;
                                break;
                            case S_50s:
                                speed = 50;
                                break;
                            case M_1m:
                                speed = 60;
                                break;
                            case M_2m:
                                speed = 120;
                                break;
                            case M_5m:
                                speed = 300;
                                break;
                            case M_10m:
                                speed = 600;
                                break;
                            case M_20m:
                                speed = 1200;
                                break;
                            case M_30m:
                                speed = 1800;
                                break;
                            case H_1h:
                                speed = 3600;
                                break;
                            case H_2h:
                                speed = 7200;
                                break;
                            case H_3h:
                                speed = 10800;
                                break;
                            case H_6h:
                                speed = 21600;
                                break;
                            case H_12h:
                                speed = 43200;
                                break;
                            case H_18h:
                                speed = 64800;
                                break;
                            case H_24h:
                                speed = 86400;
                                break;
                        }

                        // V0 gets only RCSpeed without a direction. Other models also get
                        // RCSpeedUp for direction 1 or RCSpeedDown for direction 0.
                        if (rotator.version.isV0()) {
                            PivoEventBus.publish(3, new PivoEvent.RCSpeed(speed, rotatorCommand.state));
                            return;
                        }

                        PivoEventBus.publish(3, new PivoEvent.RCSpeed(speed, rotatorCommand.speedDirection, rotatorCommand.state));

                        if (rotatorCommand.speedDirection == 1)
                            PivoEventBus.publish(3, new PivoEvent.RCSpeedUp(speed, rotatorCommand.state));
                        else if (rotatorCommand.speedDirection == 0)
                            PivoEventBus.publish(3, new PivoEvent.RCSpeedDown(speed, rotatorCommand.state));

                        break;

                    case CAMERA:
                        PivoEventBus.publish(3, new PivoEvent.RCCamera(rotatorCommand.state));
                        break;

                    case STOP:
                        PivoEventBus.publish(3, new PivoEvent.RCStop(rotatorCommand.state));
                        break;

                    case RIGHT:
                        PivoEventBus.publish(3, new PivoEvent.RCRight(rotatorCommand.state));
                        PivoEventBus.publish(3, new PivoEvent.RCRightPressed());
                        break;

                    case LEFT:
                        PivoEventBus.publish(3, new PivoEvent.RCLeft(rotatorCommand.state));
                        PivoEventBus.publish(3, new PivoEvent.RCLeftPressed());
                        break;

                    case RIGHT_CONTINUOUS:
                        PivoEventBus.publish(3, new PivoEvent.RCRightContinuous(rotatorCommand.state));
                        break;

                    case LEFT_CONTINUOUS:
                        PivoEventBus.publish(3, new PivoEvent.RCLeftContinuous(rotatorCommand.state));
                        break;

                    case MODE:
                        PivoEventBus.publish(3, new PivoEvent.RCMode(rotatorCommand.state));
                        break;

                }

            } else if (bytes[2] == (byte) 0x1C) {

                // Name reply (0x1C): each byte from index 3 on becomes one character, and frames
                // shorter than 15 bytes give an empty name. In both cases the connection is then
                // reported complete.
                StringBuilder stringBuilder = new StringBuilder();
                if (bytes.length < 15)
                    deviceName = stringBuilder.toString();
                else {
                    for (int i = 3; i < bytes.length; i++) {
                        byte b = bytes[i];
                        stringBuilder.append(String.format("%c", b));
                    }
                    deviceName = stringBuilder.toString();
                }
                notifyConnected();
            } else if (bytes[2] == (byte) 0x1B) {
                // Bytes 3 to 8 are six address bytes printed as hex, so 0A 1B 2C 3D 4E 5F gives
                // "MacAddress: 0A1B2C3D4E5F"; shorter frames publish nothing.
                if (bytes.length >= 9) {
                    byte[] mac = Arrays.copyOfRange(bytes, 3, 9);
                    // Publish Mac Address
                    String value = "MacAddress: " + bytesToHex(mac);

                    PivoEventBus.publish(6, new PivoEvent.MacAddress(value));
                }
            } else if (bytes[2] == (byte) 0xA1) {
                // bytes[5] is passed on unchanged as the timeout type.
                byte type = bytes[5];
                PivoEventBus.publish(5, new PivoEvent.Timeout(type));

            } else if (bytes[2] == (byte) 0x60) {
                // Only 0xA0 in bytes[3] turns bypassEnabled on, and any other value turns it off;
                // the new value is published in both cases.
                if (bytes[3] == (byte) 0xA0){
                    bypassEnabled = true;
                } else {
                    bypassEnabled = false;
                }

                PivoEventBus.publish(7, new PivoEvent.BypassEvent(bypassEnabled));
            } else if (bytes[2] == (byte) 0x10 || bytes[2] == (byte) 0x06 ||
                    (bytes[2] == (byte) 0xFA && bytes[5] == (byte) 0x21)
                    || (bytes[2] == (byte) 0xFA && bytes[5] == (byte) 0x23)) {
                // These responses are ignored
            } else if (bytes[2] == (byte) 0x7F && bytes[4] == (byte) 0x01) {
                // Grab Pivo Name
                StringBuilder stringBuilder = new StringBuilder();
                // Two layouts are read: a frame starting with 0x05 carries the name from index 5,
                // and one starting with 0xAA 0x55 and at least 10 bytes long carries it from index
                // 9. Any other frame publishes an empty name, and each byte is cast straight to a
                // char.
                if (bytes[0] == 0x05 && bytes[2] == (byte) 0x7F && bytes.length >= 5){
                    for(int i = 5; i < bytes.length; i++){
                        char b = (char) bytes[i];
                        stringBuilder.append(b);
                    }
                } else if((bytes[0] == (byte) 0xAA && bytes[1] == 0x55 && bytes.length >= 10)){
                    for(int i = 9; i < bytes.length; i++){
                        char b = (char) bytes[i];
                        stringBuilder.append(b);
                    }
                }

                String name = stringBuilder.toString();
                // Publish Pivo Name
                PivoEventBus.publish(4, new PivoEvent.NameChanged(name));
            } else if ((bytes[2]) != (byte) 0x51 || bytes[4] != 0x01) {
                // Together with the outer check, seven reply patterns return silently: 0x51 or
                // 0x52 with bytes[4] 0x01, 0x53 with bytes[4] 0x01 and bytes[5] 0x00, and 0x54 or
                // 0x55 with bytes[4] 0x01 and bytes[5] 0x00 or 0x01. For example, 0x52 with
                // bytes[4] 0x01 returns at once.
                if ((bytes[2]) != (byte) 0x52 || bytes[4] != 0x01) {
                    if ((bytes[2]) != (byte) 0x55 || bytes[4] != 0x01 || bytes[5] != 0x01) {
                        if ((bytes[2]) != (byte) 0x53 || bytes[4] != 0x01 || bytes[5] != 0x00) {
                            if ((bytes[2]) != (byte) 0x54 || bytes[4] != 0x01 || bytes[5] != 0x01) {
                                if ((bytes[2]) != (byte) 0x54 || bytes[4] != 0x01 || bytes[5] != 0x00) {
                                    if ((bytes[2]) != (byte) 0x55 || bytes[4] != 0x01 || bytes[5] != 0x00) {
                                        // Any other frame is treated as the reply to a write. It
                                        // publishes one plain PivoEvent only if a write has
                                        // succeeded since the last such event, and then clears the
                                        // flag.
                                        if (!commandPending) {
                                            return;
                                        }
                                        commandPending = false;
                                        PivoEventBus.publish(5, new PivoEvent());
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }

        }
    }

    @Override
    public void requestBatteryLevel() {
        // Without a rotator it returns silently, with no failure event. When the link is gone it
        // stops the keep-alive instead of writing, so the keep-alive tick that finds the link down
        // ends the loop.
        if (rotator == null)
            return;

        log(Log.INFO, "Battery level command is sent.");

        if (isConnected() && connection != null) {
            byte[] keepAliveCommand = rotator.command = new byte[]{5, -81, 7, 0, 0, 0};
            writeCommand(keepAliveCommand);
        } else {
            stopKeepAlive();
        }
    }

    @Override
    public void startScan() {
        // Does nothing while a scan runs or when checkLicense fails. Otherwise it first ends any
        // open connection by emitting disconnectSignal until its observers, which drop off through
        // takeUntil, are gone, and then clears all subscriptions.
        boolean isScanning = scanSubscription != null;

        if (isScanning)
            return;

        if (!checkLicense()) {
            log(Log.ERROR, "******************* Exception: " + "Invalid license is provided. *********************");
            return;
        }

        while (disconnectSignal.hasObservers()) {
            disconnectSignal.onNext(null);
        }

        clearSubscriptions();
        // Scans in low-latency mode and reports every matching advertisement; the filter keeps
        // only devices advertising the rotator service UUID.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(BleUuids.SERVICE_UUID))
                .build();

        // Unsubscribing the scan also runs clearSubscriptions, so stopping it tears down
        // connection and write subscriptions as well.
        scanSubscription = bleClient.scanBleDevices(scanSettings, scanFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::clearSubscriptions)
                .subscribe(this::onScanResult, this::onScanError);
    }

    private void onScanError(Throwable throwable) {
        log(Log.ERROR, "No device found.");
    }

    /**
     * Keep-alive tick: while keepAliveRunning holds, it requests a battery level only when a
     * running process has IMPORTANCE_FOREGROUND and the app's package name as its process name. It
     * then reposts itself after 20000 ms, checking the flag again because requestBatteryLevel may
     * have stopped the loop.
     */
    public final void checkAppForeground() {
        log(Log.INFO, "");
        if (keepAliveRunning) {

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> proInfo = am.getRunningAppProcesses();
            boolean foreground = false;

            // A null process list is treated the same as running in the background.
            if (proInfo != null) {

                String packageName = context.getPackageName();

                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : proInfo) {

                    if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcessInfo.processName.equals(packageName)) {
                        foreground = true;
                        break;
                    }
                }
            }

            if (foreground) {
                requestBatteryLevel();
            }

        }

        if (keepAliveRunning)
            handler.postDelayed(keepAliveTask, 20000);
    }

    /**
     * Looks up deviceAddress and connects to it, and an empty address does nothing. Each
     * connection emission starts service discovery, and a connection error reports a failure.
     */
    public final void connectSavedDevice() {
        RxBleDevice device;
        if (TextUtils.isEmpty(deviceAddress)) {
            device = null;
        } else {
            device = getRxBleClient().getBleDevice(deviceAddress);
            bleDevice = device;
        }
        if (device != null) {
            connection = establishConnection();
            Subscription subscription = connection.subscribe(connection -> {
                discoverServices(connection);
            }, this::onConnectionError);
            subscriptions.add(subscription);
        }
    }

    public final void disconnect() {
        // Drains disconnectSignal the same way startScan does, ending connections built by
        // establishConnection, and then drops every subscription.
        while (disconnectSignal.hasObservers()) {
            disconnectSignal.onNext(null);
        }
        clearSubscriptions();
    }

    public final void notifyConnected() {
        // Combines the scanned device's name and address with the parsed version and deviceName,
        // so device and rotator.version must both be set. The keep-alive start after publishing
        // does nothing if the loop is already running.
        PivoDeviceInfo info = new PivoDeviceInfo(device.getName(),
                device.getMacAddress(), getVersion().getVersion(),
                getVersion().getPivoType(), deviceName);
        deviceInfo = info;

        PivoEventBus.publish(0, new PivoEvent.ConnectionComplete(info));
        startKeepAlive();
    }

    public final void stopScan() {
        // Setting the field back to null is what lets startScan run again.
        if (scanSubscription != null) {
            scanSubscription.unsubscribe();
            scanSubscription = null;
        }
    }

    public final void clearSubscriptions() {
        // Ends the scan, every connection-related subscription and every queued write.
        stopScan();
        subscriptions.unsubscribe();
        subscriptions = new SubscriptionList();
        // Drains the queue from its head; the catch only guards remove on an empty queue.
        while (!writeSubscriptions.isEmpty()) {
            try {
                writeSubscriptions.remove().unsubscribe();
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            }
        }
    }

    private Observable<byte[]> writeToConnection(byte[] bytes, RxBleConnection connection) {
        // Writes to the fixed write characteristic; the returned observable emits the bytes that
        // were written.
        return connection.writeCharacteristic(BleUuids.WRITE_CHARACTERISTIC_UUID, bytes);
    }

    public final void onNotificationError(Throwable throwable) {
        log(Log.ERROR, "Setting up notifications failed: " + throwable);
    }

    /**
     * Takes the first GATT service whose UUID equals the rotator service and creates a fresh
     * RotatorState for it, tagged with whether the package name is allowed. The rotator checked
     * after the loop is the field, since the local variable ends with the loop. With no matching
     * service it reports a failure.
     */
    public final void onServicesDiscovered(RxBleDeviceServices services) {
        BluetoothGattService service = null;
        for (BluetoothGattService bluetoothGattService : services.getBluetoothGattServices()) {
            service = bluetoothGattService;
            RotatorState rotator = null;
            // verifier must be a Verifier here; the package check runs once for each service
            // inspected.
            Verifier packageVerifier = (Verifier) verifier;
            boolean verified = packageVerifier.checkAllowedPackageName(packageVerifier.context.getPackageName());
            UUID serviceUuid = bluetoothGattService.getUuid();
            if (BleUuids.SERVICE_UUID.equals(serviceUuid)) {
                RotatorState rotatorState = new RotatorState();
                rotatorState.allowedPackage = Boolean.valueOf(verified);
                rotator = rotatorState;
            }
            this.rotator = rotator;
            if (this.rotator != null) break;
        }
        if (rotator == null) {
            handleConnectionFailure();
            return;
        }
        // service is the matched rotator service, because the loop breaks as soon as it is found;
        // notifications are then enabled on each of its characteristics.
        if ((service != null ? service.getUuid() : null) != null) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                subscribeCharacteristic(characteristic);
            }
        } else {
            handleConnectionFailure();
        }
    }

    public final void onScanResult(ScanResult scanResult) {
        // Publishes each advertisement as a Scanning event and nothing more; connecting is left to
        // connectSavedDevice.
        if (scanResult.getBleDevice() != null) {
            PivoEventBus.publish(2, new PivoEvent.Scanning(new PivoDevice(scanResult.getBleDevice().getName(), scanResult.getBleDevice().getMacAddress())));
        }
    }

    public final void subscribeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Enables notifications in COMPAT mode over the shared connection, and is skipped while
        // not connected.
        if (!isConnected())
            return;

        Subscription subscription = connection
                .flatMap(connection -> connection.setupNotification(characteristic.getUuid(), NotificationSetupMode.COMPAT))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onNotificationSetup, this::onNotificationError);

        subscriptions.add(subscription);

    }

    public final void onNotificationSetup(Observable<byte[]> notificationObservable) {
        // Feeds each notification stream into onBytesReceived on the main thread. The first setup
        // only sets connectionReceived; each later one schedules resetState, so with two
        // characteristics the second setup starts the 2000 ms delay.
        Subscription subscription = notificationObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBytesReceived, this::onNotificationError);
        subscriptions.add(subscription);
        if (connectionReceived) {
            schedulePostConnection();
        }
        connectionReceived = Boolean.TRUE;
    }

    public final void onConnectionError(Throwable throwable) {
        // Every connection or discovery error becomes a connection failure, without unsubscribing
        // anything.
        handleConnectionFailure();
    }

    public final void onDisconnected() {
    }

    public final void discoverServices(RxBleConnection connection) {
        // Discovery results arrive on the main thread and go to onServicesDiscovered.
        Subscription subscription = connection.discoverServices()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::onDisconnected)
                .subscribe(this::onServicesDiscovered, this::onConnectionError);
        subscriptions.add(subscription);

    }

    public final void onWriteSuccess(byte[] bytes) {
        // Marks that a reply is now expected (see commandPending) and drops the oldest queued
        // write subscription.
        log(Log.INFO, "Command sent successfully.");
        commandPending = true;

        try {
            writeSubscriptions.remove().unsubscribe();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
    }

    public final void onWriteError(Throwable throwable) {
        // A failed write reports a connection failure and drops the oldest queued write
        // subscription.
        log(Log.ERROR, "Sending command failed.");
        handleConnectionFailure();

        try {
            writeSubscriptions.remove().unsubscribe();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
    }

    public final void handleStep(int step) {
        // Step 2 ends the handshake. Firmware 5 or above first sends a command whose third byte,
        // 28, equals 0x1C, the opcode whose reply sets deviceName and calls notifyConnected; older
        // firmware completes at once. Steps 0 and 1 disconnect.
        if (step == 2) {
            if (getVersion().getVersion() >= 5) {
                if (rotator == null) {
                    handleConnectionFailure();
                } else {
                    writeCommand(rotator.command = new byte[]{5, -81, 28, 0, 0, 0});
                }
            } else {
                notifyConnected();
            }
        } else {
            disconnect();
        }
    }

    public final void rotate(int angle, Direction direction) {
        // Uses rotator.currentSpeed; a rejected angle is only logged, and nothing is sent.
        if (rotator == null) {
            handleConnectionFailure();
        } else if (!rotator.isAngleSupported(angle)) {
            log(Log.ERROR, "The given rotation angle is unsupported, please give positive numbers.");
        } else {
            byte[] command = rotator.buildRotateCommand(angle, direction, rotator.currentSpeed);
            writeCommand(command);
        }
    }

    public final void rotateAtSpeed(int angle, Direction direction, int speed) {
        // Checks the speed against getSupportedSpeeds. UnsupportedSpeedException is raised through
        // sneakyThrow, so it escapes even though the method has no throws clause.
        try {
            if (rotator == null)
                handleConnectionFailure();
            else if (!rotator.isAngleSupported(angle))
                log(Log.ERROR, "The given rotation angle is unsupported, please give positive numbers.");
            else if (!rotator.isSpeedSupported(rotator.getSupportedSpeeds(), speed))
                throw new UnsupportedSpeedException(String.format("The given speed %s is not supported, please call to get supported speeds from getSupportedSpeeds().", Integer.valueOf(speed)));
            else {
                byte[] command = rotator.buildRotateCommand(angle, direction, speed);
                writeCommand(command);
            }
        } catch (Throwable throwable) {
            // Rethrows the caught throwable unchanged, including runtime exceptions from the calls
            // above.
            throw sneakyThrow(throwable);
        }
    }

    public final void rotateWithFeedback(int angle, Direction direction, int speed) throws UnsupportedSpeedException {
        // Runs the same checks as rotateAtSpeed, but against the feedback speed list and with the
        // feedback rotate command; here the exception is declared.
        if (rotator == null)
            handleConnectionFailure();
        else if (!rotator.isAngleSupported(angle))
            log(Log.ERROR, "The given rotation angle is unsupported, please give positive numbers");
        else if (!rotator.isSpeedSupported(rotator.getSupportedSpeedsWithFeedback(), speed))
            throw new UnsupportedSpeedException(String.format("The given speed %s is not supported, please call to get supported speeds from getSupportedSpeedsWithFeedback().", Integer.valueOf(speed)));
        else {
            byte[] command = rotator.buildFeedbackRotateCommand(angle, direction, speed);
            writeCommand(command);
        }
    }

    public final void writeCommand(byte[] bytes) {
        // When not connected, nothing is written and a failure is reported. Otherwise each write
        // subscribes separately to the shared connection and is queued in writeSubscriptions, and
        // its result lands in onWriteSuccess or onWriteError on the main thread.
        if (!isConnected() || connection == null) {
            handleConnectionFailure();
        } else {
            Subscription subscription = connection.flatMap(connection -> writeToConnection(bytes, connection))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onWriteSuccess, this::onWriteError);
            writeSubscriptions.add(subscription);
        }
    }

    public final RxBleClient getRxBleClient() {
        // Creates the client from context on first use, so context must be set before this runs.
        if (bleClient == null) {
            bleClient = RxBleClient.create(context);
        }
        return bleClient;
    }

    public boolean checkLicense() {
        // With no verifier the license counts as invalid, and licenseValid keeps its previous
        // value.
        if (verifier != null) {
            licenseValid = ((Verifier) verifier).isLicenseValid();
            return licenseValid;
        }

        return false;
    }

    public final void handleConnectionFailure() {
        // Clears device information, bypassEnabled and the keep-alive, then publishes
        // ConnectionFailure. It does not unsubscribe anything, so an open connection stays up.
        device = null;
        deviceInfo = null;
        bypassEnabled = false;
        stopKeepAlive();
        PivoEventBus.publish(1, new PivoEvent.ConnectionFailure());
        log(Log.ERROR, "There is no connected rotator!");
    }

    public final void schedulePostConnection() {
        log(Log.INFO, "postConnectionReceived");
        // Delays resetState by 2000 ms on the handler's Looper; the posted lambda is not kept, so
        // stopKeepAlive's removeCallbacks does not cancel it.
        handler.postDelayed(() -> {
            resetState();
        } , 2000);
    }

    public final Observable<RxBleConnection> establishConnection() {
        // Connects with autoConnect false, completes when disconnectSignal emits, and is shared
        // through ConnectionSharingAdapter so that later subscribers reuse the live connection.
        return bleDevice
                .establishConnection(false)
                .takeUntil(disconnectSignal)
                .doOnUnsubscribe(this::onDisconnected)
                .compose(new ConnectionSharingAdapter());
    }

    public final void startKeepAlive() {
        if (keepAliveRunning)
            return;

        log(Log.INFO, "");
        keepAliveRunning = true;
        // Runs the first tick at once on the caller's thread, and that tick reposts itself every
        // 20000 ms.
        keepAliveTask.run();
    }

    public final void stopKeepAlive() {
        log(Log.INFO, "");
        // Removing pending posts and clearing the flag together stop the loop, even if a tick is
        // running at that moment.
        handler.removeCallbacks(keepAliveTask);
        keepAliveRunning = false;
    }

    public final String bytesToHex(byte[] bytes) {
        // Writes two uppercase hex digits per byte with no separator, so {0x0A, (byte) 0xFF} gives
        // "0AFF".
        StringBuilder out = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

    public final void log(int level, String message) {
        // Prints only when debugEnabled is set, using the tag PivoSdk.
        if (debugEnabled)
            Log.println(level, "PivoSdk", message);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable passes through unchecked; the
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
