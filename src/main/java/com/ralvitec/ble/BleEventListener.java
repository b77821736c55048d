/*
 * Callbacks for a Bluetooth weighing scale: adapter on, off or unavailable, scan results and scan
 * end, connection success, failure or loss, and a weighing's start, error code or final weight
 * with raw and stable readings.
 */
package com.ralvitec.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BleEventListener{
	
	public void onBluetoothUnavailable();
	
	public void onWeighStart();

	public void onWeighFinished(float weight, List<Float> rawData, List<Float> stableData);

	public void onConnectionLost();

	public void onDeviceFound(BluetoothDevice device);

	public void onScanFinished();

	public void onConnected();

	public void onWeighFailed(int errorCode);

	public void onBluetoothClosed();

	public void onBluetoothOpened();

	public void onConnectFailed();
}
