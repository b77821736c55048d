package com.valnofen.landscapevideocapture.recorder;

import android.graphics.Bitmap;

/**
 * Receives recorder events. VideoRecorder queues every call through TaskScheduler rather than
 * making it inline, so a callback runs after the step that caused it has returned.
 */
public interface RecorderListener {

	/**
	 * Camera is opened
	 * 
	 * @param front whether the front camera was requested
	 * 
	 */
	public void onCameraOpened(boolean front);

	/**
	 * Recording is started
	 */
	public void onRecordingStarted();

	/**
	 * Recording is stopped
	 */
	public void onRecordingStopped();


	/**
	 * Picture is taken
	 */
	public void onPictureTaken();
	
	/**
	 * Taken picture has been processed into a bitmap
	 * @param bitmap
	 */
	public void onPictureSaved(Bitmap bitmap);
	
	/**
	 * 
	 * @param message
	 * @param resume true for camera and preview errors, false for recording and picture errors
	 */
	public void onErrorOccurred(String message, boolean resume);


	/**
	 * Recording has ended; message is null unless the recording failed
	 */
	public void onVideoSaved(String message);
}
