/*
 * Image-loader view wrapper that reports a fixed width and height for decoding, falling back to
 * the wrapped ImageView's sizes when the fixed ones are not positive.
 */
package com.ralvitec.evaluation.framework.widget;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class SizedImageViewAware extends ImageViewAware {
	private final int width;
	private final int height;

	public SizedImageViewAware(ImageView imageView, int width, int height) {
		super(imageView);
		this.width = width;
		this.height = height;
	}

	// A negative fixed size falls back to the default, then to the measured size
	@Override
	public int getWidth() {
		// A width of 0 skips the default and goes straight to the measured width; if the view is
		// gone, the value is returned unchanged, for example 0.
		int i = this.width;
		if (i < 0)
			i = super.getWidth();
		if (i <= 0) {
			ImageView imageView = (ImageView) this.viewRef.get();
			if (imageView != null)
				i = imageView.getMeasuredWidth();
		}
		return i;
	}

	@Override
	public int getHeight() {
		// Resolves the height in the same order that getWidth uses for the width.
		int i = this.height;
		if (i < 0)
			i = super.getHeight();
		if (i <= 0) {
			ImageView imageView = (ImageView) this.viewRef.get();
			if (imageView != null)
				i = imageView.getMeasuredHeight();
		}
		return i;
	}
}
