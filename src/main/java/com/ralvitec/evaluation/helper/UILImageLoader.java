/*
 * Adapts the gallery library's ImageLoader interface to Universal Image Loader. Each displayImage
 * call builds options that skip the memory cache, keep images on disk, and use the configured
 * bitmap format. It then loads the path, as a file URI, into the ImageView at the requested size.
 * pause and resume forward to the shared Universal Image Loader instance, which has to be
 * initialised before any of these calls.
 */
package com.ralvitec.evaluation.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import com.ralvitec.evaluation.framework.widget.SizedImageViewAware;
import com.ralvitec.evaluation.helper2.StorageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UILImageLoader implements ImageLoader {

    /**
     * A transparent placeholder, so the view shows nothing while the image loads.
     */
    private Drawable mEmptyDrawable = new ColorDrawable(Color.TRANSPARENT);

    private Bitmap.Config mImageConfig;

    public UILImageLoader() {
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
        this(Bitmap.Config.RGB_565);
    }

    public UILImageLoader(Bitmap.Config pConfig) {
        mImageConfig = pConfig;
    }

    @Override
    public void displayImage(Context activity, String path, final ImageView imageView, Drawable defaultDrawable, int width, int height) {
        // The caller's defaultDrawable is used both for an empty URI and when loading fails.
        DisplayImageOptions anOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(mImageConfig)
                .showImageOnLoading(mEmptyDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .build();
        // The view is wrapped with the requested width and height so that decoding targets that
        // size.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                StorageUtils.toFileUri(path),
                new SizedImageViewAware(imageView, width, height),
                anOptions
        );
    }

    @Override
    public void clearMemoryCache() {

    }

    @Override
    public void pause() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
    }

    @Override
    public void resume() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
    }
}
