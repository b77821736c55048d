/*
 * Helpers for image-loader URIs: one turns bare paths into file URIs, and another tells video
 * files apart by the MIME type of their extension.
 */
package com.ralvitec.evaluation.framework.widget;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class MediaUtils {
	public static String normalizeUri(String uri) {
		if (TextUtils.isEmpty(uri)) {
			uri = "";
		} else {
			if (ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.UNKNOWN) {
				uri = ImageDownloader.Scheme.FILE.wrap(uri);
			}
		}
		return uri;
	}

	public static boolean isVideoUri(String uri) {
		boolean result = false;
		if (!TextUtils.isEmpty(uri)) {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					getFileExtension(uri));
			if (type != null && type.startsWith("video")) {
				result = true;
			}
		}
		return result;
	}

	public static String getFileExtension(String uri) {
		if (!TextUtils.isEmpty(uri)) {
			int fragmentIndex = uri.lastIndexOf('#');
			if (fragmentIndex > 0) {
				uri = uri.substring(0, fragmentIndex);
			}
			int queryIndex = uri.lastIndexOf('?');
			if (queryIndex > 0) {
				uri = uri.substring(0, queryIndex);
			}
			int index = uri.lastIndexOf('/');
			if (index >= 0) {
				uri = uri.substring(index + 1);
			}
			if (!uri.isEmpty()) {
				index = uri.lastIndexOf('.');
				if (index >= 0) {
					uri = uri.substring(index + 1);
				} else {
					uri = "";
				}
			} else {
				uri = "";
			}
		} else {
			uri = "";
		}
		return uri;
	}
}
