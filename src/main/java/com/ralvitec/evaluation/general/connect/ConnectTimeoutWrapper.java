/*
 * Adds timeouts and connection state to the scale client. It registers itself as the superclass's
 * listener, keeps the caller's listener separately, and forwards each event after updating its
 * timers and its weighing and connected flags. Three delayed tasks run on the main handler from
 * TaskScheduler: a 12 s timer that stops scanning, a 15 s connect timer that closes the client and
 * reports a connect failure, and a 100 s weighing timer that reports onWeighFailed(-1). The event
 * that ends each phase cancels that phase's timer, and destroy cancels all three.
 */
package com.ralvitec.evaluation.general.connect;

import android.bluetooth.BluetoothDevice;

import com.ralvitec.ble.BleEventListener;
import com.ralvitec.ble.BleScaleClient;
import com.ralvitec.evaluation.common.logging.Logger;
import com.ralvitec.evaluation.service.schedulers.TaskScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙超时包装器
 */
public class ConnectTimeoutWrapper extends BleScaleClient implements BleEventListener {
    // 12秒超时，超时后停止蓝牙扫描
    private static final long CONNECT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(12);
    private static final long CONNECT_FAIL_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);
    private static final long WEIGH_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(100);
    /**
     * The caller's listener. setListener sets it and destroy clears it, so every forward checks
     * for null.
     */
    private BleEventListener callerListener;
    private final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };
    private final Runnable connectFailRunnable = new Runnable() {
        @Override
        public void run() {
            close(); // 如果蓝牙连接失败，先释放资源
            onConnectFailed(); // 再通知连接失败
        }
    };
    private final Runnable weighTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // -1 tells the listener that weighing timed out. Going through onWeighFailed also
            // cancels the timer and resets the weighing flag.
            onWeighFailed(-1);
        }
    };

    private boolean weighing = false, connected = false;

    @Override
    public void onBluetoothUnavailable() {
        Logger.warn(this, "system bluetooth unable");
        if (callerListener != null) callerListener.onBluetoothUnavailable();
    }

    private void startConnectTimer() {
        TaskScheduler.getInstance().getMainHandler().postDelayed(scanTimeoutRunnable,
                CONNECT_TIMEOUT_MS);
    }

    private void cancelConnectTimer() {
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(scanTimeoutRunnable);
    }

    private void startConnectFailTimer(){
        TaskScheduler.getInstance().getMainHandler().postDelayed(connectFailRunnable,
                CONNECT_FAIL_TIMEOUT_MS);
    }

    private void cancelConnectFailTimer(){
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(connectFailRunnable);
    }

    private void startWeighTimer(){
        TaskScheduler.getInstance().getMainHandler().postDelayed(weighTimeoutRunnable,
                WEIGH_TIMEOUT_MS);
    }

    private void cancelWeighTimer(){
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(weighTimeoutRunnable);
    }

    @Override
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        cancelConnectFailTimer();
        // Cancelling before posting restarts the 15 s window on repeated calls instead of queuing
        // a second timeout.
        startConnectFailTimer();
        super.connectDevice(bluetoothDevice);
    }

    @Override
    public void enableBluetooth() {
        stopScan(); // 先停止可能会有的扫描
        // The 12 s timer stops any scan still running when it fires.
        startConnectTimer();
        super.enableBluetooth();
    }

    @Override
    public void destroy() {
        // The caller is detached first, so the stop and close calls below cannot reach it.
        callerListener = null;
        cancelConnectTimer();
        cancelConnectFailTimer();
        cancelWeighTimer();
        stopScan();
        super.destroy();
    }

    @Override
    public void setListener(BleEventListener listener) {
        callerListener = listener;
        // The superclass always reports to this wrapper, which then forwards events to the caller.
        super.setListener(this);
    }

    @Override
    public void stopScan() {
        cancelConnectTimer();
        super.stopScan();
    }

    public boolean isConnected(){
        return connected;
    }

    @Override
    public void onBluetoothOpened() {
        Logger.info(this, "bluetooth opened");
        if (callerListener != null) callerListener.onBluetoothOpened();
    }

    @Override
    public void onBluetoothClosed() {
        Logger.info(this, "bluetooth closed");
        // 关闭了蓝牙就认为断开了连接
        cancelWeighTimer();
        weighing = false;
        connected = false;
        stopScan();
        // The connection is released before the caller learns that Bluetooth is off.
        close();
        if (callerListener != null) callerListener.onBluetoothClosed();
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        Logger.debug(this, "bluetooth device found, " + device.getName() + " : " + device.getAddress());
        // Only devices whose name contains SHHC are passed on. Every device is logged, but unnamed
        // devices are dropped.
        if (device.getName() != null && device.getName().contains("SHHC")) {
            if (callerListener != null) callerListener.onDeviceFound(device);
        }
    }

    @Override
    public void onScanFinished() {// 停止扫描蓝牙
        Logger.debug(this, "bluetooth scan finished");
        cancelConnectTimer();
        if (callerListener != null) callerListener.onScanFinished();
    }

    @Override
    public void onWeighFinished(float data, List<Float> rawData, List<Float> stableData) {// 得到数据
        Logger.debug(this, "weight finished, data is " + data);
        cancelWeighTimer();
        weighing = false;
        if (callerListener != null) callerListener.onWeighFinished(data, rawData, stableData);
    }

    @Override
    public void onWeighFailed(int errorCode) {// 测量发生错误
        Logger.warn(this, "weight failed, error code is " + errorCode);
        cancelWeighTimer();
        weighing = false;
        // A device error also closes the connection, which cancels the connect timer through
        // close.
        if (errorCode == ERROR_DEVICE) close();
        if (callerListener != null) callerListener.onWeighFailed(errorCode);
    }

    @Override
    public void onWeighStart() {// 开始测量
        Logger.debug(this, "weight started");
        cancelWeighTimer();
        startWeighTimer();
        weighing = true;
        if (callerListener != null) callerListener.onWeighStart();
    }

    public boolean isWeighing() {
        return weighing;
    }

    @Override
    public void onConnected() {// 蓝牙连接成功
        Logger.debug(this, "bluetooth device connect success");
        cancelConnectFailTimer();
        connected = true;
        if (callerListener != null) callerListener.onConnected();
    }

    @Override
    public void onConnectionLost() {// 蓝牙连接断开
        Logger.warn(this, "bluetooth device connection lost");
        cancelConnectFailTimer();
        cancelWeighTimer();
        boolean prev = connected;
        weighing = false;
        connected = false;
        if (callerListener != null) callerListener.onConnectionLost();
    }

    @Override
    public void onConnectFailed() {// 蓝牙连接失败
        Logger.warn(this, "bluetooth device connect failed");
        cancelConnectFailTimer();
        weighing = false;
        connected = false;
        if (callerListener != null) callerListener.onConnectFailed();
    }

    @Override
    public void close() {
        // Stops a pending connect timeout from reporting a failure after the client has been
        // closed.
        cancelConnectFailTimer();
        super.close();
    }
}
