package com.valnofen.landscapevideocapture.camera;

/**
 * The camera could not be unlocked for the MediaRecorder, or locked again afterwards.
 */
public class PrepareCameraException extends Exception {

	public PrepareCameraException(String message, Throwable cause) {
		super(message, cause);
	}
}
