package com.valnofen.landscapevideocapture.configuration;

/**
 * Ready-made video sizes and qualities for CaptureConfiguration.Builder.
 */
public class PredefinedCaptureConfigurations {

	/**
	 * Video size with its bitrate (bits per second) at HIGH, MEDIUM and LOW quality.
	 */
	public enum CaptureResolution {
		RES_1080P(1920, 1080, 12000000, 8000000, 4000000),
		RES_720P(1280, 720, 8000000, 4000000, 2000000),
		RES_480P(720, 480, 3000000, 1500000, 800000),
		RES_360P(640, 360, 1500000, 800000, 400000);

		public final int width;
		public final int height;
		private final int[] bitrates;

		CaptureResolution(int width, int height, int... bitrates) {
			this.width = width;
			this.height = height;
			this.bitrates = bitrates;
		}

		public int getBitrate(CaptureQuality quality) {
			return bitrates[quality.ordinal()];
		}
	}

	public enum CaptureQuality {
		HIGH, MEDIUM, LOW
	}
}
