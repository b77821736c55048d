package com.ralvitec.evaluation.framework.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptions {
	/**
	 * Same as createSampledOptions: width goes to three builder calls, with ALPHA_8 bitmaps and
	 * IN_SAMPLE_INT scaling.
	 */
	public static final DisplayImageOptions createThumbnailOptions(int width) {
		return new DisplayImageOptions.Builder()
				.a(DisplayImageOptions.t())
				.a(ImageScaleType.IN_SAMPLE_INT)
				.a(Bitmap.Config.ALPHA_8)
				.a(width)
				.b(width)
				.c(width)
				.b(true)
				.c(true).a();
	}
	public static final DisplayImageOptions createSampledOptions(int width) {
		return new DisplayImageOptions.Builder()
		.a(DisplayImageOptions.t())
		.a(ImageScaleType.IN_SAMPLE_INT)
		.a(Bitmap.Config.ALPHA_8)
		.a(width)
		.b(width)
		.c(width)
		.b(true)
		.c(true).a();
	}

}
