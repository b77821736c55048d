/*
 * Builds Universal Image Loader display options from the library's simple defaults. They subsample
 * by an integer factor, decode to ALPHA_8, cache in memory and on disk, and use the int argument
 * as the drawable shown while loading, for an empty URI and on failure.
 */
package com.ralvitec.evaluation.framework.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptions {
	public static final DisplayImageOptions createThumbnailOptions(int width) {
		return new DisplayImageOptions.Builder()
				.cloneFrom(DisplayImageOptions.createSimple())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.showImageOnLoading(width)
				.showImageForEmptyUri(width)
				.showImageOnFail(width)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
	/**
	 * Yields the same settings as createThumbnailOptions.
	 */
	public static final DisplayImageOptions createSampledOptions(int width) {
		return new DisplayImageOptions.Builder()
		.cloneFrom(DisplayImageOptions.createSimple())
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.showImageOnLoading(width)
		.showImageForEmptyUri(width)
		.showImageOnFail(width)
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
	}

}
