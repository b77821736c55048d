package cn.finalteam.galleryfinal.utils;

import android.os.Environment;

public class SdCardUtils {

    /**
     * true when external storage is mounted and writable.
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardMounted() {
        return hasSdCard();
    }
}
