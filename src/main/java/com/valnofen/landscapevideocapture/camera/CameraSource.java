package com.valnofen.landscapevideocapture.camera;

import android.hardware.Camera;

/**
 * Holds the one android.hardware.Camera that is open, with its id and CameraInfo.
 */
public class CameraSource {

	private Camera camera;
	private int cameraId = -1;
	private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

	public static int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * Opens the first camera facing the requested way; if there is none, the first camera.
	 *
	 * @throws RuntimeException when no camera exists or the system refuses to open it
	 */
	public Camera open(boolean front) {
		int count = getCameraCount();
		if (count <= 0) throw new RuntimeException("no camera available");
		int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		int id = 0;
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == wanted) {
				id = i;
				break;
			}
		}
		Camera.getCameraInfo(id, cameraInfo);
		camera = Camera.open(id);
		if (camera == null) throw new RuntimeException("camera " + id + " could not be opened");
		cameraId = id;
		return camera;
	}

	public Camera getCamera() {
		return camera;
	}

	public int getCameraId() {
		return cameraId;
	}

	public Camera.CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public boolean isFront() {
		return camera != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public void release() {
		if (camera != null) {
			camera.release();
			camera = null;
			cameraId = -1;
		}
	}
}
