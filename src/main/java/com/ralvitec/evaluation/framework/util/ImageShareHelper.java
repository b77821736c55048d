package com.ralvitec.evaluation.framework.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

/**
 * Saves a shown image into the phone's gallery.
 */
public class ImageShareHelper {

    /**
     * Loads the image at url through the image loader and inserts it into the gallery. The loading
     * dialog the caller showed is dismissed when done, and a toast tells whether it was saved.
     */
    public static void saveImage(final Activity activity, final String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // insertImage returns null when the gallery could not take the image.
                String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), loadedImage,
                        "material_" + System.currentTimeMillis(), url);
                LoadingDialogManager.dismiss();
                ToastHelper.showText(activity, activity.getString(saved != null ? R.string.image_saved : R.string.image_save_failed));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LoadingDialogManager.dismiss();
                ToastHelper.showText(activity, activity.getString(R.string.image_save_failed));
            }
        });
    }
}
