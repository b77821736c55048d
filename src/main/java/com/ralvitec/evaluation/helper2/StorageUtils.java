/*
 * Finds the app's cache folders on disk and turns plain paths into URI strings. getAppCacheDir
 * uses an "Ide365" folder on external storage when it is mounted, and otherwise a folder of that
 * name under the app's internal cache. getTmpDir nests "tmp" inside it. Both create missing
 * folders and throw IllegalStateException when creation fails.
 */
package com.ralvitec.evaluation.helper2;

import android.os.Environment;
import android.text.TextUtils;

import com.ralvitec.evaluation.MApplication;

import java.io.File;

/**
 * 存储管理
 */
public class StorageUtils {
    public static File getAppCacheDir() {

        File cacheDir;
        // Only the mounted state sends the folder to external storage; read-only or removed media
        // fall back to internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "Ide365");
        } else {
            cacheDir = new File(MApplication.getInstance().getCacheDir(), "Ide365");
        }
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + cacheDir.getAbsolutePath());
            }
        }

        return cacheDir;
    }

    public static String toFileUri(String str) {
        String res = "";
        if (TextUtils.isEmpty(str)) {
            res = "";
        } else if (str.startsWith("file://") || str.startsWith("drawable://")) {
            res = str;
        } else {
            res = "file://" + str;
        }
        return res;
    }

    public static File getTmpDir() {
        File cacheDir = new File(getAppCacheDir(), "tmp");
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + cacheDir.getAbsolutePath());
            }
        }

        return cacheDir;
    }
}
