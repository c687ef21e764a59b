/*
 * Checks PivoSdk against the rotator device in DeviceHarness. It covers the licence gate and claim
 * validation, scanning, and connecting with and without a handshake. It also covers the byte
 * layout of movement, speed and feedback commands, and the events for battery, name, bypass,
 * timeout, MAC address and remote-control buttons. Each test builds the harness before
 * PivoSdk.init, so event collection and the throttler reset come first, and then takes the
 * controller by reflection. Written commands are compared as byte arrays beginning 5, -81 with the
 * kind in the third byte; incoming ones are injected with rotator.send and observed as events.
 */
package app.pivo.android.basicsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import org.robolectric.RuntimeEnvironment;

import app.ble.rotator.RotatorBleController;
import app.ble.rotator.exception.InvalidLicenseException;
import app.ble.rotator.exception.LicenseExpiredException;
import app.ble.rotator.exception.LicenseMissingException;
import app.ble.rotator.exception.PackageNameException;
import app.ble.rotator.exception.SdkPlanException;
import app.ble.rotator.exception.UnsupportedSpeedException;
import app.ble.rotator.standin.RotatorDevice;
import app.pivo.android.basicsdk.events.PivoEvent;
import app.pivo.android.basicsdk.events.PivoEventBus;
import app.pivo.android.basicsdk.util.PivoDevice;
import app.pivo.android.basicsdk.util.PivoDeviceInfo;
import app.pivo.android.basicsdk.util.PivoType;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The SDK is tested on a plain Application, not the app's start (App.onCreate).
@Config(application = Application.class)
public class PivoSdkTest {

    private static final String MAC = DeviceHarness.MAC;
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceHarness phone;
    private List<Object> events;
    private RotatorDevice rotator;
    private PivoSdk sdk;
    private RotatorBleController controller;

    @Before
    public void setUp() throws Exception {
        phone = new DeviceHarness(app);
        events = phone.events;
        PivoSdk.init(app);
        sdk = PivoSdk.getInstance();
        controller = DeviceHarness.controller();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private void licencePassed() throws Exception {
        phone.licencePassed();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        DeviceHarness.waitFor(condition);
    }

    private <T> T event(Class<T> kind) throws InterruptedException {
        return phone.event(kind);
    }

    private boolean wrote(int... command) {
        return phone.wrote(command);
    }

    private PivoDeviceInfo connect(int typeCode, int version) throws Exception {
        // Returns the deviceInfo from ConnectionComplete and keeps the advertised rotator for
        // direct inspection.
        PivoDeviceInfo info = phone.connect(typeCode, version).deviceInfo;
        rotator = phone.rotator;
        return info;
    }

    @Test
    public void licenceStandInRefusesScanConnectAndKeys() throws Exception {
        // The licence is not passed here: after 3 s of looper time, scan and connectTo have
        // started no BLE scan, opened no GATT and published no event.
        rotator = phone.advertise(0x40, 5);
        sdk.scan();
        sdk.connectTo(new PivoDevice("Rotator", MAC));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().isEmpty());
        assertTrue(events.isEmpty());

        assertThrows(LicenseMissingException.class, () -> sdk.unlockWithLicenseKey(""));
        // Epoch seconds, written as strings; the key names this package and is valid from 60 s ago
        // to an hour ahead, yet it is refused as invalid and checkLicense stays false.
        long now = System.currentTimeMillis() / 1000;
        JSONObject key = new JSONObject().put("appIdentifier", app.getPackageName()).put("plan", "basic")
                .put("createdAt", String.valueOf(now - 60)).put("expiredAt", String.valueOf(now + 3600))
                .put("signature", "c2lnbmF0dXJl");
        assertThrows(InvalidLicenseException.class, () -> sdk.unlockWithLicenseKey(key.toString()));
        assertFalse(controller.checkLicense());
    }

    @Test
    public void validateClaimsChecksPackagePlanAndDates() throws Exception {
        Verifier verifier = new Verifier(app);
        long now = System.currentTimeMillis() / 1000;
        // Epoch seconds as strings, valid from 60 s ago to 60 s ahead.
        JSONObject claims = new JSONObject().put("appIdentifier", app.getPackageName()).put("plan", "BASIC")
                .put("createdAt", String.valueOf(now - 60)).put("expiredAt", String.valueOf(now + 60));
        assertTrue(verifier.validateClaims(claims));
        // Each variant changes one field of a copy: another package, another plan, an expiry one
        // second ago, a start 30 s ahead, and a start after the expiry. The last three all raise
        // LicenseExpiredException.
        assertThrows(PackageNameException.class, () -> verifier.validateClaims(new JSONObject(claims.toString()).put("appIdentifier", "other.app")));
        assertThrows(SdkPlanException.class, () -> verifier.validateClaims(new JSONObject(claims.toString()).put("plan", "pro")));
        assertThrows(LicenseExpiredException.class, () -> verifier.validateClaims(new JSONObject(claims.toString()).put("expiredAt", String.valueOf(now - 1))));
        assertThrows(LicenseExpiredException.class, () -> verifier.validateClaims(new JSONObject(claims.toString()).put("createdAt", String.valueOf(now + 30))));
        assertThrows(LicenseExpiredException.class, () -> verifier.validateClaims(new JSONObject(claims.toString())
                .put("createdAt", String.valueOf(now + 30)).put("expiredAt", String.valueOf(now + 20))));
    }

    @Test
    public void scanFindsTheRotatorAndStops() throws Exception {
        rotator = phone.advertise(0x40, 5);
        licencePassed();
        sdk.scan();
        // The Scanning event carries the advertised name and MAC; stopScan must leave no scan
        // callback registered.
        PivoDevice found = event(PivoEvent.Scanning.class).device;
        assertEquals("Rotator", found.getName());
        assertEquals(MAC, found.getMacAddress());
        sdk.stopScan();
        waitFor(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void connectsWithHandshakeAndNameAboveV4() throws Exception {
        // Type code 0x40 at version 5 reads as GOLD with the name ROTATOR-000001, and both the
        // 0x6F and the 0x1C commands are written with zero arguments.
        PivoDeviceInfo info = connect(0x40, 5);
        assertEquals(MAC, info.getMacAddress());
        assertEquals(5, info.getVersion());
        assertEquals(PivoType.GOLD, info.getPivoType());
        assertEquals("ROTATOR-000001", info.getDeviceName());
        assertTrue(wrote(5, -81, 0x6F, 0, 0, 0));
        assertTrue(wrote(5, -81, 0x1C, 0, 0, 0));
        assertTrue(sdk.isPivoConnected());
        assertEquals("VERSION_5", sdk.getPivoVersion());

        sdk.disconnect();
        waitFor(() -> !sdk.isPivoConnected());
    }

    @Test
    public void connectsWithoutHandshakeUpToV1() throws Exception {
        // Type 0x01 at version 1 reads as RED, and no 0x6F command is written at all.
        PivoDeviceInfo info = connect(0x01, 1);
        assertEquals(PivoType.RED, info.getPivoType());
        assertEquals(1, sdk.getVersion().getVersion());
        assertFalse(rotator.received.stream().anyMatch(c -> c[2] == 0x6F));
    }

    @Test
    public void failedHandshakeDisconnects() throws Exception {
        rotator = phone.advertise(0x20, 3);
        // With answerChallenge off, the test waits for a 0x6F command whose fourth byte is 2, then
        // for the link to drop, and no ConnectionComplete may have been published.
        rotator.answerChallenge = false;
        licencePassed();
        sdk.connectTo(new PivoDevice("Rotator", MAC));
        waitFor(() -> rotator.received.stream().anyMatch(c -> c[2] == 0x6F && c[3] == 2));
        waitFor(() -> !sdk.isPivoConnected());
        assertFalse(events.stream().anyMatch(PivoEvent.ConnectionComplete.class::isInstance));
    }

    @Test
    public void turnsHoldsAndSetsSpeed() throws Exception {
        connect(0x40, 5);
        sdk.turnLeft(10);
        sdk.turnRight(90, 20);
        sdk.turnLeftContinuously(510);
        sdk.turnHold();
        sdk.stop();
        sdk.setSpeed(40);
        // The writes are awaited together, in any order. The angle goes in byte 4 and a speed byte
        // in byte 5: turnRight(90, 20) gives 10, and setSpeed(40) gives a 0x10 command carrying
        // 20, half the speed in both cases. Continuous turning writes -1 in three bytes, hold
        // writes angle 1 with -1, and stop is kind 0x55.
        waitFor(() -> wrote(5, -81, 0x51, 0, 10, 5) && wrote(5, -81, 0x52, 0, 90, 10)
                && wrote(5, -81, 0x51, -1, -1, -1) && wrote(5, -81, 0x51, 0, 1, -1)
                && wrote(5, -81, 0x55, 0, 0, 0) && rotator.received.stream().anyMatch(c -> c[2] == 0x10 && c[3] == 20));
        assertEquals(40, controller.rotator.currentSpeed);
        assertEquals(255, sdk.getSupportedSpeeds().length);
        assertThrows(UnsupportedSpeedException.class, () -> sdk.turnRight(10, 3));
    }

    @Test
    public void feedbackTurnIsAnsweredOnV0() throws Exception {
        connect(0x00, 0);
        // At version 0 the feedback speeds are this fixed list. turnRightWithFeedback(30, 60)
        // writes kind 0x57 with angle 30, and the answer must be an event of exactly class
        // PivoEvent, not a subclass. 7200 is not in the list and is refused.
        assertArrayEquals(new int[]{10, 20, 30, 50, 60, 120, 300, 600, 1200, 1800, 3600}, sdk.getSupportedSpeedsWithFeedback());
        sdk.turnRightWithFeedback(30, 60);
        waitFor(() -> wrote(5, -81, 0x57, 0, 30, 0x15));
        waitFor(() -> events.stream().anyMatch(e -> e.getClass() == PivoEvent.class));
        assertThrows(UnsupportedSpeedException.class, () -> sdk.turnLeftWithFeedback(30, 7200));
    }

    @Test
    public void batteryKeepAliveAndRename() throws Exception {
        connect(0x40, 5);
        rotator.battery = 42;
        sdk.requestBatteryLevel();
        waitFor(() -> events.stream().anyMatch(e -> e instanceof PivoEvent.BatteryChanged && ((PivoEvent.BatteryChanged) e).level == 42));
        // Kind 7 commands are counted first; then 21 s of looper time must produce another one
        // with no further call.
        long asked = rotator.received.stream().filter(c -> c[2] == 7).count();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitFor(() -> rotator.received.stream().filter(c -> c[2] == 7).count() > asked);

        sdk.changeName("Desk");
        assertEquals("Desk", event(PivoEvent.NameChanged.class).name);
    }

    @Test
    public void bypassTimeoutMacAndLogging() throws Exception {
        connect(0x40, 5);
        sdk.enableLog(true);
        sdk.enableBypass(true);
        assertTrue(event(PivoEvent.BypassEvent.class).enabled);
        assertTrue(sdk.isBypassOn());
        sdk.setConnectionTimeout(500);
        // setConnectionTimeout(500) is reported as Timeout type 50. The rotator then sends kind
        // 0x1B with six bytes, published as the uppercase hex of MAC without colons.
        assertEquals(50, event(PivoEvent.Timeout.class).type);
        rotator.send(5, -81, 0x1B, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F);
        assertEquals("MacAddress: 0A0B0C0D0E0F", event(PivoEvent.MacAddress.class).macAddress);
        // enableLog must have written at least one line under the PivoSdk tag.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PivoSdk").size() > 0);
    }

    @Test
    public void connectionTimeoutIsNotSentBelowV5() throws Exception {
        // At type 0x30, version 4, the timeout call writes nothing, checked after the main looper
        // has run its pending work.
        connect(0x30, 4);
        int before = rotator.received.size();
        sdk.setConnectionTimeout(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(before, rotator.received.size());
    }

    @Test
    public void remoteControlButtonsArePublished() throws Exception {
        connect(0x40, 5);
        // Incoming kind 5 messages: 1, 0, 84 publishes RCLeft with state 1 plus RCLeftPressed; 1,
        // 1, 0x13 publishes RCSpeed 30 in direction 1 plus RCSpeedUp; 0, 0, 1 publishes RCCamera
        // with state 0.
        rotator.send(5, -81, 5, 1, 0, 84);
        assertEquals(1, event(PivoEvent.RCLeft.class).state);
        event(PivoEvent.RCLeftPressed.class);
        rotator.send(5, -81, 5, 1, 1, 0x13);
        PivoEvent.RCSpeed speed = event(PivoEvent.RCSpeed.class);
        assertEquals(30, speed.speed);
        assertEquals(1, speed.direction);
        event(PivoEvent.RCSpeedUp.class);
        rotator.send(5, -81, 5, 0, 0, 1);
        assertEquals(0, event(PivoEvent.RCCamera.class).state);
    }
}
