// Stand-in for the SHHC body-fat scale, a Bluetooth LE device, played through Robolectric's Bluetooth shadows: it advertises as "SHHC-…", accepts a GATT connection, takes the user frame, acknowledges it and answers a weighing frame computed from it. Also sends the adapter's state-change broadcast, which Robolectric leaves out.
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Usage: {@code ScaleStandIn scale = ScaleStandIn.start();} then {@code scale.standOn(18.4f)} for
 * the child on the scale; {@code scale.stop()} at the end. Everything runs on the main looper, so
 * a test advances it (e.g. {@code shadowOf(getMainLooper()).idleFor(...)}).
 * <p>
 * The scale's GATT table: service fff0 with notify characteristic fff1 (client config descriptor
 * 2902) and write characteristic fff2. Frames: 64 95, length (bytes after it up to the checksum),
 * control byte, payload, XOR of all earlier bytes. From the phone, control 02 with the user id
 * field holding the profile (height cm, gender 1/2, age in months as two bytes, little-endian).
 * The scale answers an ack (control 02, no payload) when it starts weighing and then a data frame
 * (control 08): weight in kg, five impedances as measured and five settled, little-endian floats,
 * sent in notifications of at most 20 bytes.
 */
public class ScaleStandIn {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final long TICK_MS = 500;
    static final long CONNECT_MS = 300;
    static final long ACK_MS = 500;
    static final long MEASURE_MS = 3000;
    /** Segments: right arm, left arm, trunk, right leg, left leg. */
    private static final float[] SEGMENTS = {1.00f, 1.02f, 0.12f, 0.95f, 0.97f};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final List<byte[]> framesReceived = new ArrayList<>();
    private int lastAdapterState;
    private boolean running;

    private boolean reachable = true;
    private boolean answering = true;
    private float weight;
    private int[] profile;
    private boolean measuring;

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int state = adapter.getState();
            if (state != lastAdapterState) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, lastAdapterState)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, state);
                lastAdapterState = state;
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
            }
            if (!isConnected()) {
                byte[] scanRecord = advertisement();
                for (BluetoothAdapter.LeScanCallback callback
                        : new ArrayList<>(shadowAdapter().getLeScanCallbacks())) {
                    callback.onLeScan(device, -58, scanRecord);
                }
            }
            if (running) handler.postDelayed(this, TICK_MS);
        }
    };

    private ScaleStandIn(String address, String name) {
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
    }

    /** A scale named SHHC-01A7, advertising from now on. */
    public static ScaleStandIn start() {
        return start("C8:FD:19:00:01:A7", "SHHC-01A7");
    }

    public static ScaleStandIn start(String address, String name) {
        ScaleStandIn scale = new ScaleStandIn(address, name);
        scale.lastAdapterState = scale.adapter.getState();
        scale.running = true;
        scale.handler.post(scale.tick);
        return scale;
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    public BluetoothDevice device() {
        return device;
    }

    /** The weight of the child standing on the scale; 0 when nobody stands on it. */
    public void standOn(float kg) {
        weight = kg;
        startMeasuring();
    }

    /** false: connections are never accepted (the phone waits until it gives up). */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** false: the scale acknowledges and starts weighing but never sends the result. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** Sends bytes that are not a frame, as a faulty device would. */
    public void sendNoise() {
        notifyPhone(new byte[]{0x12, 0x34, 0x56});
    }

    /** The frames the phone wrote, oldest first. */
    public List<byte[]> framesReceived() {
        return new ArrayList<>(framesReceived);
    }

    /** The profile last taken: {height cm, gender, age in months}, or null. */
    public int[] profile() {
        return profile == null ? null : profile.clone();
    }

    public boolean isConnected() {
        return gatt != null && ((ShadowBluetoothGatt) Shadow.extract(gatt)).isConnected();
    }

    /** The settled impedance of a segment for a profile and weight (the raw one is 1.5 % higher). */
    public static float impedance(int[] profile, float weight, int segment) {
        float heightM = profile[0] / 100f;
        float fatFreeMass = weight * (profile[1] == 2 ? 0.78f : 0.82f) * (1 - Math.min(profile[2], 144) / 1440f);
        return Math.round(800f * heightM * heightM / fatFreeMass * 100f * SEGMENTS[segment]) / 10f;
    }

    private ShadowBluetoothAdapter shadowAdapter() {
        return Shadow.extract(adapter);
    }

    private byte[] advertisement() {
        byte[] name = device.getName().getBytes();
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 2, name.length);
        return record;
    }

    private void accept(final BluetoothGatt newGatt) {
        if (!reachable) return;
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(write);

        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Radio(appCallback));
        gatt = newGatt;
        measuring = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gatt == newGatt) newGatt.connect();
            }
        }, CONNECT_MS);
    }

    /** What the phone wrote to fff2. A frame with a wrong length or checksum is ignored. */
    private void onWritten(byte[] frame) {
        framesReceived.add(frame.clone());
        if (frame.length != 16 || (frame[0] & 0xff) != 0x64 || (frame[1] & 0xff) != 0x95
                || frame[2] != 0x0c || frame[3] != 0x02 || xor(frame, 15) != frame[15]) {
            return;
        }
        profile = new int[]{frame[4] & 0xff, frame[5] & 0xff, (frame[6] & 0xff) | (frame[7] & 0xff) << 8};
        measuring = false;
        startMeasuring();
    }

    private void startMeasuring() {
        if (profile == null || weight <= 0 || measuring || !isConnected()) return;
        measuring = true;
        final BluetoothGatt current = gatt;
        final int[] taken = profile.clone();
        final float kg = weight;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gatt == current && measuring) notifyPhone(frame(0x02, new byte[0]));
            }
        }, ACK_MS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gatt != current || !measuring || !answering) return;
                measuring = false;
                ByteBuffer data = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                data.putFloat(Math.round(kg * 10) / 10f);
                for (int i = 0; i < 5; i++) data.putFloat(impedance(taken, kg, i) * 1.015f);
                for (int i = 0; i < 5; i++) data.putFloat(impedance(taken, kg, i));
                notifyPhone(frame(0x08, data.array()));
            }
        }, ACK_MS + MEASURE_MS);
    }

    private static byte[] frame(int control, byte[] payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = 0x64;
        frame[1] = (byte) 0x95;
        frame[2] = (byte) (payload.length + 1);
        frame[3] = (byte) control;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        frame[frame.length - 1] = xor(frame, frame.length - 1);
        return frame;
    }

    private static byte xor(byte[] bytes, int count) {
        byte x = 0;
        for (int i = 0; i < count; i++) x ^= bytes[i];
        return x;
    }

    /** Notifies fff1 in pieces of 20 bytes, as the Bluetooth stack hands them to the app. */
    private void notifyPhone(byte[] bytes) {
        if (!isConnected()) return;
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] piece = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            notifyCharacteristic.setValue(piece);
            appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, piece);
        }
    }

    /** Passes the stack's callbacks on to the app, and hands the scale what the app writes. */
    private class Radio extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Radio(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != android.bluetooth.BluetoothProfile.STATE_CONNECTED) measuring = false;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(g, characteristic, status);
            if (WRITE_UUID.equals(characteristic.getUuid()) && value != null) onWritten(value);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
