package com.ralvitec.evaluation.framework.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a shown image into the phone's gallery.
 */
public class ImageShareHelper {

    /**
     * Loads the image at url through the image loader and writes it as a JPEG into the public
     * Pictures folder, which the media scanner then adds to the gallery. The loading dialog the
     * caller showed is dismissed when done, and a toast tells whether it was saved.
     */
    public static void saveImage(final Activity activity, final String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, "material_" + System.currentTimeMillis() + ".jpg");
                boolean saved = false;
                if (dir.isDirectory() || dir.mkdirs()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        saved = loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (IOException e) {
                        saved = false;
                    }
                }
                if (saved) {
                    MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                }
                LoadingDialogManager.dismiss();
                ToastHelper.showText(activity, activity.getString(saved ? R.string.image_saved : R.string.image_save_failed));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LoadingDialogManager.dismiss();
                ToastHelper.showText(activity, activity.getString(R.string.image_save_failed));
            }
        });
    }
}
