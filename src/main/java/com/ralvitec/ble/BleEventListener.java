package com.ralvitec.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Callbacks raised during a Bluetooth LE session. Implementers must supply every method.
 */
public interface BleEventListener{
	
	public void onStart();
	
	public void onMeasure();

	public void onSample(float weight, List<Float> ung, List<Float> bio);

	public void onEnd();

	public void onDevice(BluetoothDevice device);

	public void onFinish();

	public void onConnect();

	public void onProgress(int signal);

	public void onPause();

	public void onResume();

	public void onError();
}
