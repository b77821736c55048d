package com.valnofen.landscapevideocapture.view;

import android.graphics.Rect;

/**
 * What CaptureLayout's buttons and taps ask of the screen that hosts it (CameraActivity).
 */
public interface CaptureBridge {

	void onRecordButtonClicked();

	void onAcceptButtonClicked();

	/**
	 * The second tap on decline in review mode; the captured file is already deleted.
	 */
	void onDeclineButtonClicked();

	void onToggleCameraClicked();

	void onCancelButtonClicked();

	void onRecordModeRequested();

	/**
	 * @return true if the camera took the focus areas (camera coordinates -1000..1000)
	 */
	boolean onTapToFocus(int weight, Rect... regions);
}
