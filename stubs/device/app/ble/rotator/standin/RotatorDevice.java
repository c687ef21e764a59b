/*
 * advertise names the remote device, makes this object its connection interceptor and adds a scan
 * result built from advertisement. When the app connects, onNewGattConnection keeps the app's
 * callback and puts a wrapper in its place. The wrapper forwards the callbacks to the app and, for
 * each write, copies the value, records it in received and posts answer to the main looper. answer
 * replies through send.
 */
package app.ble.rotator.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for a rotator (a device): it advertises its service to Robolectric's BLE scanner, accepts
 * GATT connections through Robolectric's Bluetooth shadows and answers the commands written to it the
 * way a rotator does, as notifications posted to the main looper. RxAndroidBle runs above it as on a phone.
 */
public class RotatorDevice implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String name;
    /** Model code of the version reply: 0x10 red, 0x20 silver, 0x30 black, 0x40 gold, 0x50 lite. */
    public final int typeCode;
    public final int version;
    public int battery = 80;
    public String deviceName = "ROTATOR-000001";
    public boolean answerChallenge = true;
    /** Every command written to the rotator, in order. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private int challenge;

    public RotatorDevice(String mac, String name, int typeCode, int version) {
        this.mac = mac;
        this.name = name;
        this.typeCode = typeCode;
        this.version = version;
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
    }

    /** Makes the rotator visible to scans and ready to take a connection. */
    public RotatorDevice advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, System.nanoTime()));
        return this;
    }

    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(17);
        out.write(0x07);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        out.write(uuid.array(), 0, 16);
        out.write(name.length() + 1);
        out.write(0x09);
        out.write(name.getBytes(), 0, name.length());
        return out.toByteArray();
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] command = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                received.add(command);
                main.post(() -> answer(command));
            }
        });
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(write);
        shadow.allowCharacteristicNotification(notify);
        main.post(() -> shadow.notifyConnection(mac));
    }

    /** Sends a notification from the rotator, as when a remote-control button is pressed. */
    public void send(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        send(bytes);
    }

    /**
     * This calls the app's callback at once on the caller's thread. gatt and app are set only in
     * onNewGattConnection, so send and dropConnection need a connection first.
     */
    public void send(byte[] bytes) {
        notify.setValue(bytes);
        app.onCharacteristicChanged(gatt, notify);
    }

    /** The rotator drops the link. */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    private void answer(byte[] c) {
        if (c.length < 6 || c[0] != 5 || c[1] != (byte) 0xAF) return;
        switch (c[2] & 0xff) {
            case 0x03:
                send(5, -81, 3, (byte) typeCode, 1, (byte) version);
                break;
            case 0x6F:
                if (c[3] == 0) {
                    challenge = (int) (System.nanoTime() & 0x7fffffff) | 1;
                    int saved = challenge * 7;
                    send(5, -81, 0x6F, 1, 0, 0, (byte) (saved >> 24), (byte) (saved >> 16), (byte) (saved >> 8), (byte) saved,
                            (byte) (challenge >> 24), (byte) (challenge >> 16), (byte) (challenge >> 8), (byte) challenge);
                } else if (c[3] == 2 && c.length >= 10) {
                    int expected = Integer.rotateLeft(challenge ^ (challenge * 7), 7) ^ 0x5A5A5A5A;
                    int given = ByteBuffer.wrap(c, 6, 4).getInt();
                    send(5, -81, 0x6F, 3, 0, (byte) (answerChallenge && given == expected ? 1 : 0));
                }
                break;
            case 0x07:
                send(5, -81, 7, 0, 1, (byte) battery);
                break;
            case 0x1C:
                byte[] reply = new byte[3 + Math.max(12, deviceName.length())];
                reply[0] = 5;
                reply[1] = -81;
                reply[2] = 0x1C;
                System.arraycopy(deviceName.getBytes(), 0, reply, 3, deviceName.length());
                send(reply);
                break;
            case 0x7F:
                byte[] renamed = c.clone();
                renamed[4] = 1;
                send(renamed);
                break;
            case 0xA1:
                send(5, -81, (byte) 0xA1, 0, 1, c[5]);
                break;
            case 0x60:
                send(5, -81, 0x60, c[3], 1, 0);
                break;
            case 0x06:
            case 0x10:
            case 0x51:
            case 0x52:
            case 0x55:
                send(5, -81, c[2], 0, 1, 1);
                break;
            case 0x56:
            case 0x57:
                send(5, -81, c[2], 0, 1, 0);
                break;
            default:
                break;
        }
    }
}
