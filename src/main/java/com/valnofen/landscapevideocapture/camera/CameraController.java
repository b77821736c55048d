package com.valnofen.landscapevideocapture.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the open camera for VideoRecorder: preview, picture and recording set-up.
 * Sizes are matched to the nearest size the camera supports.
 */
public class CameraController {

	private final CameraSource source;
	private final int displayRotation;
	private PreviewSize pictureSize;
	private int displayOrientation = 0;
	private int orientationHint = 0;

	/**
	 * @param displayRotation the display's Surface.ROTATION_* value when the camera is opened
	 */
	public CameraController(CameraSource source, int displayRotation) {
		this.source = source;
		this.displayRotation = displayRotation;
	}

	public static boolean hasCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	/**
	 * Picture size to use once the camera is open; a width or height of -1 means the largest.
	 */
	public void setPictureSize(PreviewSize size) {
		this.pictureSize = size;
	}

	public void openCamera(boolean front) throws OpenCameraException {
		Camera camera;
		try {
			camera = source.open(front);
		} catch (RuntimeException e) {
			throw new OpenCameraException(e.getMessage(), e);
		}
		try {
			Camera.Parameters params = camera.getParameters();
			Camera.Size size = pictureSize == null || pictureSize.width <= 0 || pictureSize.height <= 0
					? largest(params.getSupportedPictureSizes())
					: closest(params.getSupportedPictureSizes(), pictureSize.width, pictureSize.height);
			if (size != null) {
				params.setPictureSize(size.width, size.height);
				camera.setParameters(params);
			}
		} catch (RuntimeException ignore) {
			// the camera keeps its default picture size
		}
	}

	public boolean isFrontCamera() {
		return source.isFront();
	}

	/**
	 * Turns the preview to the display's rotation and works out the rotation for recordings.
	 */
	public void updateDisplayOrientation() {
		Camera.CameraInfo info = source.getCameraInfo();
		int degrees = getDisplayDegrees();
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			orientationHint = (info.orientation + degrees) % 360;
			displayOrientation = (360 - orientationHint) % 360; // the front preview is mirrored
		} else {
			orientationHint = (info.orientation - degrees + 360) % 360;
			displayOrientation = orientationHint;
		}
		source.getCamera().setDisplayOrientation(displayOrientation);
	}

	/**
	 * Picks the supported preview size nearest the surface (width by height, in the display's
	 * orientation).
	 */
	public void configureForPreview(int width, int height) {
		Camera camera = source.getCamera();
		Camera.Parameters params = camera.getParameters();
		boolean turned = displayOrientation == 90 || displayOrientation == 270;
		Camera.Size size = closest(params.getSupportedPreviewSizes(), turned ? height : width, turned ? width : height);
		if (size != null) {
			params.setPreviewSize(size.width, size.height);
		}
		camera.setParameters(params);
	}

	public void setFocusMode(String focusMode) {
		Camera camera = source.getCamera();
		Camera.Parameters params = camera.getParameters();
		List<String> modes = params.getSupportedFocusModes();
		if (focusMode == null || modes == null || !modes.contains(focusMode)) {
			throw new RuntimeException("focus mode not supported: " + focusMode);
		}
		params.setFocusMode(focusMode);
		camera.setParameters(params);
	}

	public void startPreview(SurfaceHolder holder) throws IOException {
		Camera camera = source.getCamera();
		camera.setPreviewDisplay(holder);
		camera.startPreview();
	}

	public void stopPreview() {
		source.getCamera().stopPreview();
	}

	/**
	 * Unlocks the camera so the MediaRecorder can use it.
	 */
	public void prepareCameraForRecording() throws PrepareCameraException {
		try {
			source.getCamera().unlock();
		} catch (RuntimeException e) {
			throw new PrepareCameraException("Unable to unlock the camera", e);
		}
	}

	/**
	 * Takes the camera back from the MediaRecorder after a recording.
	 */
	public void lockCamera() throws PrepareCameraException {
		try {
			source.getCamera().lock();
		} catch (RuntimeException e) {
			throw new PrepareCameraException("Unable to lock the camera", e);
		}
	}

	public void configureMediaRecorder(MediaRecorder recorder) {
		recorder.setCamera(source.getCamera());
	}

	public CamcorderProfile getCamcorderProfile() {
		int id = source.getCameraId();
		if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_HIGH)) {
			return CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH);
		}
		return CamcorderProfile.get(id, CamcorderProfile.QUALITY_LOW);
	}

	/**
	 * The supported video size nearest width by height; the requested size if the camera lists
	 * none.
	 */
	public PreviewSize getSupportedRecordingSize(int width, int height) {
		Camera.Parameters params = source.getCamera().getParameters();
		List<Camera.Size> sizes = params.getSupportedVideoSizes();
		if (sizes == null) sizes = params.getSupportedPreviewSizes();
		Camera.Size size = closest(sizes, width, height);
		return size == null ? new PreviewSize(width, height) : new PreviewSize(size.width, size.height);
	}

	/**
	 * Clockwise rotation (degrees) for recordings, as MediaRecorder.setOrientationHint wants it.
	 */
	public int getOrientationHint() {
		return orientationHint;
	}

	/**
	 * @param rotation VideoRecorder's hint (0, 90, 180 or 270): the device orientation plus 90, i.e. 90 when
	 *                 held upright, which is the picture rotation of a back camera mounted at 90
	 */
	public void setPictureRotation(int rotation) {
		Camera camera = source.getCamera();
		Camera.CameraInfo info = source.getCameraInfo();
		int device = (rotation + 270) % 360;
		int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? (info.orientation - device + 360) % 360
				: (info.orientation + device) % 360;
		Camera.Parameters params = camera.getParameters();
		params.setRotation(result);
		camera.setParameters(params);
	}

	/**
	 * Focuses and meters on the given areas (camera coordinates -1000..1000).
	 */
	public void setFocusAreas(int weight, Rect... rects) {
		Camera camera = source.getCamera();
		Camera.Parameters params = camera.getParameters();
		List<Camera.Area> areas = new ArrayList<Camera.Area>();
		for (Rect rect : rects) {
			areas.add(new Camera.Area(rect, weight));
		}
		if (params.getMaxNumFocusAreas() > 0) params.setFocusAreas(areas);
		if (params.getMaxNumMeteringAreas() > 0) params.setMeteringAreas(areas);
		camera.setParameters(params);
	}

	public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		source.getCamera().takePicture(shutter, raw, jpeg);
	}

	public void releaseCamera() {
		source.release();
	}

	private int getDisplayDegrees() {
		switch (displayRotation) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	private static Camera.Size largest(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes == null) return null;
		for (Camera.Size size : sizes) {
			if (best == null || size.width * size.height > best.width * best.height) best = size;
		}
		return best;
	}

	private static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
		Camera.Size best = null;
		int bestDiff = Integer.MAX_VALUE;
		if (sizes == null) return null;
		for (Camera.Size size : sizes) {
			int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}
}
