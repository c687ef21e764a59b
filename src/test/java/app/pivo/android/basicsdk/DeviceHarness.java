/*
 * Sets up one Robolectric phone for the SDK tests. The constructor grants location, turns
 * Bluetooth and location on, subscribes to event subjects 0 to 7 and resets the speed controller's
 * throttler; close() drops those subscriptions. connect() keeps a fixed order: advertise the
 * device, replace the licence verifier, call connectTo, then wait for ConnectionComplete. event()
 * and the tests build on waitFor, which advances the main looper in virtual time and sleeps
 * briefly in real time between checks.
 */
package app.pivo.android.basicsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;

import app.ble.rotator.RotatorBleController;
import app.ble.rotator.standin.RotatorDevice;
import app.pivo.android.basicsdk.events.PivoEvent;
import app.pivo.android.basicsdk.events.PivoEventBus;
import app.pivo.android.basicsdk.util.PivoDevice;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A phone with Bluetooth and location on, the rotator stand-in beside it, and the events PivoSdk
 * publishes. Device jobs begin behind the licence check: licencePassed() stands for a passed check.
 */
public class DeviceHarness {

    /**
     * The same address is advertised and passed to connectTo, so the connection reaches the
     * advertised device.
     */
    public static final String MAC = "0A:0B:0C:0D:0E:0F";
    /**
     * Copy-on-write, so waitFor and event() can iterate while events are being added without a
     * ConcurrentModificationException.
     */
    public final List<Object> events = new CopyOnWriteArrayList<>();
    public final Application app;
    /**
     * Null until advertise() or connect() runs; wrote() reads it.
     */
    public RotatorDevice rotator;

    public DeviceHarness(Application app) {
        this.app = app;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Every subscription is owned by this harness, so unregister(this) in close() removes all
        // eight.
        for (int subject = 0; subject < 8; subject++) {
            PivoEventBus.subscribe(subject, this, events::add);
        }
        // The speed controller outlives a test, and each test's clock starts again: its last command time goes.
        try {
            Class<?> speed = Class.forName("app.pivo.android.appsdk.PivoSpeedController");
            Field instance = speed.getDeclaredField("instance");
            instance.setAccessible(true);
            Field throttler = speed.getDeclaredField("throttler");
            throttler.setAccessible(true);
            // Nothing is reset when no controller instance exists yet. A missing class or field
            // becomes an AssertionError that fails the test.
            if (instance.get(null) != null) {
                ((app.pivo.android.appsdk.util.CommandThrottler) throttler.get(instance.get(null))).markStartingTime();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void close() {
        PivoEventBus.unregister(this);
    }

    /**
     * Reads the private core field of the current PivoSdk instance and casts it to
     * RotatorBleController.
     */
    public static RotatorBleController controller() throws ReflectiveOperationException {
        Field core = PivoSdk.class.getDeclaredField("core");
        core.setAccessible(true);
        return (RotatorBleController) core.get(PivoSdk.getInstance());
    }

    public void licencePassed() throws ReflectiveOperationException {
        // The Verifier constructor still runs with the application; only isLicenseValid is
        // overridden.
        controller().verifier = new Verifier(app) {
            @Override
            public boolean isLicenseValid() {
                return true;
            }
        };
    }

    public RotatorDevice advertise(int typeCode, int version) {
        return rotator = new RotatorDevice(MAC, "Rotator", typeCode, version).advertise();
    }

    public PivoEvent.ConnectionComplete connect(int typeCode, int version) throws Exception {
        // The device is advertised and the licence passed before connectTo is called; the latest
        // ConnectionComplete is returned.
        advertise(typeCode, version);
        licencePassed();
        PivoSdk.getInstance().connectTo(new PivoDevice("Rotator", MAC));
        return event(PivoEvent.ConnectionComplete.class);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 800 rounds, which is 800 × 50 ms = 40 s of looper time and at least 8 s of real
        // sleep. The condition is checked once more for the final assertion.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public <T> T event(Class<T> kind) throws InterruptedException {
        waitFor(() -> events.stream().anyMatch(kind::isInstance));
        // Returns as soon as any event of the kind exists, and then returns the most recent one.
        // An event of that kind from before the awaited action therefore ends the wait at once.
        return events.stream().filter(kind::isInstance).map(kind::cast).reduce((a, b) -> b).get();
    }

    public boolean wrote(int... command) {
        // Each int is cast to a byte, so -81 and 0xAF give the same byte and 255 gives -1. The
        // whole array must match, length included.
        byte[] bytes = new byte[command.length];
        for (int i = 0; i < command.length; i++) bytes[i] = (byte) command[i];
        return rotator.received.stream().anyMatch(c -> Arrays.equals(c, bytes));
    }
}
