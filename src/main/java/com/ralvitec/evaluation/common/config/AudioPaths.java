package com.ralvitec.evaluation.common.config;

import android.os.Environment;

import com.ralvitec.evaluation.common.storage.AppConfig;

/**
 * Folders on external storage for audio, media and cached files.
 */
public class AudioPaths {

    /** Downloaded audio clips, kept under the name of their URL's last segment. */
    public static final String audioDir = AppConfig.audioDir;

    /** The app's cache folder, emptied by the guide and on sign-out. */
    public static final String cacheDir = AppConfig.appDir + "/cache";

    /** Class-circle posts saved on the device until they are sent (PictureStore's folder). */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/VideoPicPath/picture";

    /** Downloaded videos, opened from here on later taps. */
    public static final String DOWNLOAD_DIR = AppConfig.appDir + "/download";
}
