package com.valnofen.landscapevideocapture.configuration;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valnofen.landscapevideocapture.camera.PreviewSize;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What CameraActivity captures (a video, or a photo in photo mode), in which size and quality,
 * for how long at most, and the files it writes. Passed to CameraActivity as a Parcelable extra.
 */
public class CaptureConfiguration implements Parcelable {

	private static final int NO_LIMIT = -1;

	private int videoWidth;
	private int videoHeight;
	private int videoBitrate;
	private int maxDurationMs = NO_LIMIT;
	private int videoFramerate = 30;
	private boolean photoMode = false;
	private boolean cameraSwitchingEnabled = true;
	private int pictureWidth = -1;
	private int pictureHeight = -1;
	private int pictureQuality = 90;
	private String videoFilePath;
	private String photoFilePath;

	private CaptureConfiguration() {
	}

	/**
	 * Video of 720P at low quality, no time limit, files in the DCIM folder.
	 */
	public static CaptureConfiguration getDefault() {
		return new Builder(CaptureResolution.RES_720P, CaptureQuality.LOW).build();
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	/**
	 * Longest recording in milliseconds; -1 for no limit.
	 */
	public int getMaxCaptureDuration() {
		return maxDurationMs;
	}

	/**
	 * Largest recording in bytes; -1 for no limit.
	 */
	public int getMaxCaptureFileSize() {
		return NO_LIMIT;
	}

	public int getVideoFramerate() {
		return videoFramerate;
	}

	public boolean isPhotoMode() {
		return photoMode;
	}

	public boolean isCameraSwitchingEnabled() {
		return cameraSwitchingEnabled;
	}

	/**
	 * Picture width and height; -1 means the largest the camera offers.
	 */
	public PreviewSize getPictureSize() {
		return new PreviewSize(pictureWidth, pictureHeight);
	}

	/**
	 * JPEG quality (0..100) of a saved picture.
	 */
	public int getPictureQuality() {
		return pictureQuality;
	}

	public File getVideoFile() {
		return new File(videoFilePath);
	}

	public File getPhotoFile() {
		return new File(photoFilePath);
	}

	public String getFocusMode() {
		return photoMode ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
	}

	public int getAudioSource() {
		return MediaRecorder.AudioSource.CAMCORDER;
	}

	public int getVideoSource() {
		return MediaRecorder.VideoSource.CAMERA;
	}

	public int getOutputFormat() {
		return MediaRecorder.OutputFormat.MPEG_4;
	}

	public int getAudioEncoder() {
		return MediaRecorder.AudioEncoder.AAC;
	}

	public int getVideoEncoder() {
		return MediaRecorder.VideoEncoder.H264;
	}

	public static class Builder {
		private final CaptureConfiguration config = new CaptureConfiguration();
		private String videoDir;
		private String videoName;
		private String photoDir;
		private String photoName;

		public Builder(CaptureResolution resolution, CaptureQuality quality) {
			config.videoWidth = resolution.width;
			config.videoHeight = resolution.height;
			config.videoBitrate = resolution.getBitrate(quality);
		}

		/**
		 * @param seconds longest recording; 0 or less for no limit
		 */
		public Builder setMaxDuration(int seconds) {
			config.maxDurationMs = seconds > 0 ? seconds * 1000 : NO_LIMIT;
			return this;
		}

		public Builder setFrameRate(int framesPerSecond) {
			config.videoFramerate = framesPerSecond;
			return this;
		}

		/**
		 * true: take a photo; false: record a video.
		 */
		public Builder setPhotoMode(boolean photoMode) {
			config.photoMode = photoMode;
			return this;
		}

		/**
		 * @param width   picture width, -1 for the largest
		 * @param height  picture height, -1 for the largest
		 * @param quality JPEG quality 0..100
		 */
		public Builder setPictureSize(int width, int height, int quality) {
			config.pictureWidth = width;
			config.pictureHeight = height;
			config.pictureQuality = quality;
			return this;
		}

		/**
		 * Empty dir or name: the DCIM folder, a timestamped name.
		 */
		public Builder setVideoOutput(String dir, String name) {
			videoDir = dir;
			videoName = name;
			return this;
		}

		/**
		 * Empty dir or name: the DCIM folder, a timestamped name.
		 */
		public Builder setPhotoOutput(String dir, String name) {
			photoDir = dir;
			photoName = name;
			return this;
		}

		public CaptureConfiguration build() {
			String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
			config.videoFilePath = outputPath(videoDir, videoName, "VID_" + stamp + ".mp4");
			config.photoFilePath = outputPath(photoDir, photoName, "IMG_" + stamp + ".jpg");
			return config;
		}

		private static String outputPath(String dir, String name, String defaultName) {
			File folder = TextUtils.isEmpty(dir)
					? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
					: new File(dir);
			folder.mkdirs();
			return new File(folder, TextUtils.isEmpty(name) ? defaultName : name).getAbsolutePath();
		}
	}

	// ---------- Parcelable ----------

	protected CaptureConfiguration(Parcel in) {
		videoWidth = in.readInt();
		videoHeight = in.readInt();
		videoBitrate = in.readInt();
		maxDurationMs = in.readInt();
		videoFramerate = in.readInt();
		photoMode = in.readByte() != 0;
		cameraSwitchingEnabled = in.readByte() != 0;
		pictureWidth = in.readInt();
		pictureHeight = in.readInt();
		pictureQuality = in.readInt();
		videoFilePath = in.readString();
		photoFilePath = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(videoWidth);
		dest.writeInt(videoHeight);
		dest.writeInt(videoBitrate);
		dest.writeInt(maxDurationMs);
		dest.writeInt(videoFramerate);
		dest.writeByte((byte) (photoMode ? 1 : 0));
		dest.writeByte((byte) (cameraSwitchingEnabled ? 1 : 0));
		dest.writeInt(pictureWidth);
		dest.writeInt(pictureHeight);
		dest.writeInt(pictureQuality);
		dest.writeString(videoFilePath);
		dest.writeString(photoFilePath);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CaptureConfiguration> CREATOR = new Creator<CaptureConfiguration>() {
		@Override
		public CaptureConfiguration createFromParcel(Parcel in) {
			return new CaptureConfiguration(in);
		}

		@Override
		public CaptureConfiguration[] newArray(int size) {
			return new CaptureConfiguration[size];
		}
	};
}
