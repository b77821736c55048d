package com.valnofen.landscapevideocapture.camera;

/**
 * The camera could not be opened (none present, in use, or refused by the system).
 */
public class OpenCameraException extends Exception {

	public OpenCameraException(String message) {
		super(message);
	}

	public OpenCameraException(String message, Throwable cause) {
		super(message, cause);
	}
}
