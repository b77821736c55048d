/*
 * Image decoder that shows a video thumbnail for URIs whose extension maps to a video MIME type.
 * Everything else, and any failed or empty thumbnail, is decoded by the base decoder.
 */
package com.ralvitec.evaluation.framework.widget;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;

public class VideoAwareBitmapDisplayer extends com.nostra13.universalimageloader.core.decode.BaseImageDecoder {
	public VideoAwareBitmapDisplayer(boolean rounded) {
		super(rounded);
	}

	@Override
	public Bitmap decode(com.nostra13.universalimageloader.core.decode.ImageDecodingInfo imageInfo) throws IOException {
		try {
			String uri = imageInfo.getOriginalImageUri();
			// getImageUri() is used only when getOriginalImageUri() is empty.
			if (TextUtils.isEmpty(uri)) {
				uri = imageInfo.getImageUri();
			}
			if (MediaUtils.isVideoUri(uri)) {
				Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(ImageDownloader.Scheme
						.ofUri(uri).crop(uri), 1);
				if (thumbnail != null) {
					return thumbnail;
				}
			}
		} catch (Exception e) {
			// fall back to the default decoding
		}
		return super.decode(imageInfo);
	}
}
