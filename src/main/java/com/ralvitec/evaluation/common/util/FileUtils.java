package com.ralvitec.evaluation.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Folder sizes and opening files in another app.
 */
public class FileUtils {

    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * Total size of the files under path in the unit sizeType (SIZETYPE_*), rounded to two
     * decimals. A missing folder gives 0.
     */
    public static double getFolderSize(String path, int sizeType) {
        long bytes = path == null ? 0 : sizeOf(new File(path));
        double size;
        switch (sizeType) {
            case SIZETYPE_KB:
                size = bytes / 1024.0;
                break;
            case SIZETYPE_MB:
                size = bytes / 1048576.0;
                break;
            case SIZETYPE_GB:
                size = bytes / 1073741824.0;
                break;
            default:
                size = bytes;
                break;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Opens the file with an app that views the MIME type, e.g. "video/*". Returns false when no
     * app can.
     */
    public static boolean openFile(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getUri(context, new File(path)), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the file with an app for the MIME type its extension gives.
     */
    public static boolean openFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        return openFile(context, file.getAbsolutePath(), mimeType == null ? "*/*" : mimeType);
    }
}
