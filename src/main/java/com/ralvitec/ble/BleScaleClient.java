package com.ralvitec.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 体脂秤蓝牙客户端: scans for the scale, connects over GATT, sends the child's height, gender and
 * age, and reads the weighing result. Every event reaches the listener on the main thread.
 * <p>
 * The scale serves SERVICE_UUID with a write characteristic (phone to scale) and a notify
 * characteristic (scale to phone). Frames are hex strings built and checked by ScaleDataParser:
 * <ul>
 * <li>user frame: {@code buildFrame(profile, REQUEST_USER_INFO, 1, MODEL)}, the profile packed
 * into the user id field: byte 0 height in cm, byte 1 gender (1 male, 2 female), bytes 2-3 age in
 * months;</li>
 * <li>the scale answers with an ack (control 02) when it starts weighing with that profile, then a
 * data frame (control 08) whose payload is eleven little-endian floats: the weight in kg, five
 * impedances as measured, five settled.</li>
 * </ul>
 * A notification carries at most 20 bytes, so the frames are put together before they are parsed.
 * Error codes: 2201 the user info cannot be sent, 2202 the device sends what is not a valid frame.
 */
public class BleScaleClient {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int REQUEST_USER_INFO = 0x01;
    public static final int MODEL = 0x01;
    public static final int ERROR_USER_INFO = 2201;
    public static final int ERROR_DEVICE = 2202;

    private static final String START_WORD = "6495";
    private static final int FLOAT_COUNT = 11;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothAdapter adapter;
    private BleEventListener listener;
    private boolean receiverRegistered;

    private boolean scanning;
    private boolean connecting;
    private boolean ready;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private final StringBuilder received = new StringBuilder();

    private boolean hasUserInfo;
    private int height, gender, ageMonths;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                if (listener != null) listener.onBluetoothOpened();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                if (listener != null) listener.onBluetoothClosed();
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && listener != null) listener.onDeviceFound(device);
                }
            });
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) return;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        boolean wasConnecting = connecting;
                        release();
                        if (listener != null) {
                            if (wasConnecting) listener.onConnectFailed();
                            else listener.onConnectionLost();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) return;
                    BluetoothGattService service = g.getService(SERVICE_UUID);
                    BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
                    writeCharacteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
                    BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG_UUID);
                    // A device without the scale's service cannot be used: the connection fails.
                    if (writeCharacteristic == null || config == null
                            || !g.setCharacteristicNotification(notify, true)) {
                        failConnect();
                        return;
                    }
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (!g.writeDescriptor(config)) failConnect();
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) return;
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        failConnect();
                        return;
                    }
                    connecting = false;
                    ready = true;
                    if (listener != null) listener.onConnected();
                    sendUserInfo();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt && ready) onNotified(value);
                }
            });
        }
    };

    private final ScaleDataParser.ParseCallback parseCallback = new ScaleDataParser.ParseCallback() {
        @Override
        public void onData(String frame) {
            // 6495, length and control byte come first, the checksum last.
            String payload = frame.substring(START_WORD.length() + 4, frame.length() - 2);
            if (payload.length() != FLOAT_COUNT * 8) {
                weighFailed(ERROR_DEVICE);
                return;
            }
            float weight = readFloat(payload, 0);
            List<Float> rawData = new ArrayList<>();
            List<Float> stableData = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                rawData.add(readFloat(payload, i));
                stableData.add(readFloat(payload, i + 5));
            }
            if (listener != null) listener.onWeighFinished(weight, rawData, stableData);
        }

        @Override
        public void onAck() {
            if (listener != null) listener.onWeighStart();
        }
    };

    public void init(Context context) {
        this.context = context.getApplicationContext();
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (!receiverRegistered) {
            this.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    public void setListener(BleEventListener listener) {
        this.listener = listener;
    }

    /**
     * Turns Bluetooth on when it is off; the listener hears onBluetoothOpened once it is on.
     */
    public void enableBluetooth() {
        if (adapter == null) {
            if (listener != null) listener.onBluetoothUnavailable();
        } else if (!adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public void startScan() {
        if (adapter == null || !adapter.isEnabled() || scanning) return;
        scanning = adapter.startLeScan(scanCallback);
    }

    /**
     * Ends a running scan and reports onScanFinished; does nothing when no scan runs.
     */
    public void stopScan() {
        if (!scanning) return;
        scanning = false;
        if (adapter != null) adapter.stopLeScan(scanCallback);
        if (listener != null) listener.onScanFinished();
    }

    public void connectDevice(BluetoothDevice device) {
        if (device == null) return;
        stopScan();
        release();
        connecting = true;
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Kept for the next weighing and sent at once when the scale is connected.
     */
    public void setUserInfo(int heightCm, int gender, int ageMonths) {
        this.height = heightCm;
        this.gender = gender;
        this.ageMonths = ageMonths;
        hasUserInfo = true;
        sendUserInfo();
    }

    /**
     * Drops the connection without raising events.
     */
    public void close() {
        release();
    }

    public void destroy() {
        listener = null;
        stopScan();
        release();
        handler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    private void release() {
        connecting = false;
        ready = false;
        received.setLength(0);
        writeCharacteristic = null;
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    private void failConnect() {
        release();
        if (listener != null) listener.onConnectFailed();
    }

    private void weighFailed(int errorCode) {
        received.setLength(0);
        if (listener != null) listener.onWeighFailed(errorCode);
    }

    private void sendUserInfo() {
        if (!ready || !hasUserInfo) return;
        if (height <= 0 || height > 0xff || (gender != 1 && gender != 2) || ageMonths <= 0 || ageMonths > 0xffff) {
            weighFailed(ERROR_USER_INFO);
            return;
        }
        int profile = height | gender << 8 | ageMonths << 16;
        String frame = ScaleDataParser.buildFrame(profile, REQUEST_USER_INFO, 1, MODEL);
        writeCharacteristic.setValue(HexUtils.hexToBytes(frame));
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!gatt.writeCharacteristic(writeCharacteristic)) weighFailed(ERROR_USER_INFO);
    }

    /**
     * Adds a notification to what has arrived and hands on every complete frame.
     */
    private void onNotified(byte[] value) {
        String hex = HexUtils.toHex(value);
        if (hex == null) return;
        received.append(hex);
        while (received.length() >= START_WORD.length() + 2) {
            if (received.indexOf(START_WORD) != 0) {
                weighFailed(ERROR_DEVICE);
                return;
            }
            int length;
            try {
                length = Integer.parseInt(received.substring(START_WORD.length(), START_WORD.length() + 2), 16);
            } catch (NumberFormatException e) {
                weighFailed(ERROR_DEVICE);
                return;
            }
            int frameLength = START_WORD.length() + 2 + length * 2 + 2;
            if (received.length() < frameLength) return;
            String frame = received.substring(0, frameLength);
            received.delete(0, frameLength);
            if (!ScaleDataParser.isFrame(frame) || !ScaleDataParser.isChecksumValid(frame)) {
                weighFailed(ERROR_DEVICE);
                return;
            }
            ScaleDataParser.dispatchFrame(frame, parseCallback);
        }
    }

    private static float readFloat(String payload, int index) {
        return HexUtils.hexToFloat(HexUtils.reverseBytes(payload.substring(index * 8, index * 8 + 8)));
    }
}
