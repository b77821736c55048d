/*
 * Stores downloaded bitmaps as PNG files under AppConfig.appDir and records each one in DiskCache,
 * mapping the trimmed URL to the absolute path; clearCache removes both. Saving and clearing run
 * on new background threads, so callers return before the disk work is done. getFileName is the
 * naming rule that ImageLoaderHelper also uses to find a saved file when there is no cache entry.
 */
package com.ralvitec.evaluation.babypad.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.base.storage.util.DiskCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCacheHelper {

    //删除本地图片以及缓存
    public static void clearCache(final Context context) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // The cache is cleared before the files, and deleteDirectory removes only the
                // contents of appDir.
                DiskCache diskCache = DiskCache.getInstance(context);
                diskCache.clear();
                boolean b = FileUtils.deleteDirectory(AppConfig.appDir);
                Log.d("TTTTTT", "=======deleteDirectory=======" + b);
            }
        }.start();

    }

    //保存下载的图片，文件已存在时不再保存
    public static synchronized void saveBitmap(final Context context,final Bitmap bitmap, final String url) {
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {

                    File dir = new File(AppConfig.appDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fileName = getFileName(url);
                    File file = new File(AppConfig.appDir + File.separator + fileName);
                    // An existing file is never overwritten, so the first saved copy for a name
                    // stays.
                    if (!file.exists()) {
                        FileOutputStream fOut = null;
                        boolean saved = false;
                        try {
                            fOut = new FileOutputStream(file);
                            // PNG is lossless, so the quality value 90 has no effect.
                            if(bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut)){
                                fOut.flush();
                                saved = true;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fOut != null) {
                                try {
                                    fOut.close();
                                } catch (IOException e) {
                                    saved = false;
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Only a fully written file is recorded; a failed compress or close
                        // deletes the file, so a partial image is not found by name later.
                        if (saved) {
                            DiskCache diskCache = DiskCache.getInstance(context);
                            diskCache.put(url.trim(), file.getAbsolutePath().trim());
                        } else {
                            file.delete();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * The file name an image is saved under, also where ImageLoaderHelper looks for it.
     */
    static String getFileName(String url) {
        String filename = "";
        if (!TextUtils.isEmpty(url)) {
            String[] split = url.trim().split("/");
            if (split != null && split.length > 1) {
                // The whole URL's hash keeps two images with the same last segment apart.
                filename = Integer.toHexString(url.trim().hashCode()) + "_" + split[split.length - 1];
            }
        }
        return filename;
    }
}
