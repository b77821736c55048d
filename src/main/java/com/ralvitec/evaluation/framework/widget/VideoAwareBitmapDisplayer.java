package com.ralvitec.evaluation.framework.widget;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Shows a video's thumbnail instead of decoding it as an image.
 */
public class VideoAwareBitmapDisplayer extends com.nostra13.universalimageloader.core.a.a_2 {
	public VideoAwareBitmapDisplayer(boolean rounded) {
		super(rounded);
	}

	@Override
	public Bitmap a(com.nostra13.universalimageloader.core.a.c imageInfo) {
		try {
			String uri = imageInfo.c();
			// b() is used only when c() is empty.
			if (TextUtils.isEmpty(uri)) {
				uri = imageInfo.b();
			}
			if (MediaUtils.isVideoUri(uri)) {
				// Any failure while checking or thumbnailing drops through to the superclass
				// result.
				return ThumbnailUtils.createVideoThumbnail(ImageDownloader.Scheme
						.ofUri(uri).crop(uri), 1);
			}
		} catch (Exception e) {
			// fall back to the default decoding
		}
		return super.a(imageInfo);
	}
}
