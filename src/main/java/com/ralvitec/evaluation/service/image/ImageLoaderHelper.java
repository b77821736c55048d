/*
 * Displays images in ImageViews through the Universal Image Loader singleton, which has to be
 * initialized before displayImage is used. Each display call first rebuilds the shared static
 * options from its loading and failure drawables. It then starts the load with a listener that
 * also sets the finished bitmap on the view.
 */
package com.ralvitec.evaluation.service.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper
{
    private static ImageLoaderHelper instance = null;

    /**
     * Shared by every caller and replaced by each buildOptions call, so it holds the drawables of
     * the most recent call.
     */
    private static DisplayImageOptions options;

    private ImageLoaderHelper()
    {

    }

    public static ImageLoaderHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoaderHelper();
        }

        return instance;
    }

    public static DisplayImageOptions buildOptions(int loadingResId, int failResId)
    {
        // An empty URI also shows the failure drawable. RGB_565 uses two bytes per pixel instead
        // of four and has no alpha channel; images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingResId)
                .showImageOnFail(failResId)
                .showImageForEmptyUri(failResId)

                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return options;
    }

    public void displayImage(String uri,
            final ImageView imageView,
            int loadingResId,
            int failResId)
    {
        buildOptions(loadingResId, failResId);

        ImageLoader.getInstance().displayImage(uri,
                imageView,
                options,
                new ImageLoadingListener()
                {

                    // Failures take no action here; the view shows the failure drawable set in the
                    // options.
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason)
                    {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage)
                    {
                        // A null bitmap leaves the view's current drawable in place.
                        if (loadedImage != null)
                        {
                            imageView.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {

                    }

                });
    }
}
