/*
 * Displays images in ImageViews through the shared Universal Image Loader instance, choosing
 * between a path recorded in DiskCache, a file saved under AppConfig.appDir and the network URL.
 * Every completed load goes through loadingListener. It keeps the bitmap in a list, notifies the
 * ImageActionListener and hands the bitmap to ImageCacheHelper to be saved, so a network image can
 * be found locally on the next display. The listener receives code 0 for success and -1 for
 * failure.
 */
package com.ralvitec.evaluation.babypad.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.callback.ImageActionListener;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.base.storage.util.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc 图片加载类
 */

public class ImageLoaderHelper {

    /**
     * Transparent placeholder while loading, for an empty URI and on failure, so a missing image
     * leaves the area blank.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_transparent)

            .showImageForEmptyUri(R.drawable.pic_transparent)

            .showImageOnFail(R.drawable.pic_transparent)

            .cacheInMemory(true)

            .cacheOnDisk(true)

            .bitmapConfig(Bitmap.Config.RGB_565)//设置为RGB565比起默认的ARGB_8888要节省大量的内存

            .build();







    private ImageLoader imageLoader;
    Context context;

    public ImageLoaderHelper(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Grows by one entry for each completed load and is never cleared here; getBitmaps returns
     * this live list.
     */
    private List<Bitmap> cachedBitmaps = new ArrayList<>();

    public List<Bitmap> getBitmaps() {
        return cachedBitmaps;
    }

    ImageActionListener listener;

    public void setListener(ImageActionListener l) {
        this.listener = l;
    }

    ImageLoadingListener loadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {

        }


        //图片加载完成后的回调，其中， 参数s 为图片的加载uri,  参数 view 为imageview的本身。参数bitmap为加载的图片 。
        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // The view is cast to MyImageView only when a listener is set, so with a listener
            // display must be given MyImageView instances.
            if (cachedBitmaps != null) {
                cachedBitmaps.add(bitmap);
            }
            if (listener != null) {
                listener.onImageAction(0, (MyImageView) view, s);
            }
            if (bitmap != null) {
                ImageCacheHelper.saveBitmap(context,bitmap, s);//保存图片
            }

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }

        //当图片加载失败时的回调
        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // Failure is reported with code -1; nothing is saved or added to the list.
            if (listener != null) {
                listener.onImageAction(-1, (MyImageView) view, s);
            }
        }
    };


    //依次尝试缓存记录、本地文件和网络地址加载图片
    public void display(String url, ImageView imageView) {

        // A null URL is shown as an empty URI, which displays the transparent placeholder.
        if (url == null) {
            imageLoader.displayImage("", imageView, displayOptions, loadingListener);
        } else {


            DiskCache diskCache = DiskCache.getInstance(context);
            String cache = diskCache.get(url.trim());
            // A cache entry whose file is gone falls through to the network load below; the
            // saved-name lookup runs only when there is no cache entry at all.
            if (!TextUtils.isEmpty(cache)) {
                Log.d("PadTrace", "使用缓存图片");

                File file = new File(cache);
                if (file.exists()) {
                    Log.d("PadTrace", "使用缓存图片111...");
                    imageLoader.displayImage("file://" + cache.trim(), imageView, displayOptions, loadingListener);
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(url)) {
                    Log.d("PadTrace", "使用本地图片");
                    String[] split = url.trim().split("/");
                    if (split != null && split.length > 1) {
                        // Uses the same naming rule ImageCacheHelper uses when saving; a hit is
                        // written back to DiskCache so the next display takes the first branch.
                        String filename = ImageCacheHelper.getFileName(url);
                        File file = new File(AppConfig.appDir + File.separator + filename);
                        if (file.exists()) {
                            Log.d("PadTrace", "使用本地图片222...");
                            imageLoader.displayImage("file://" + file.getAbsolutePath().trim(), imageView, displayOptions, loadingListener);
                            DiskCache.getInstance(context).put(url.trim(), file.getAbsolutePath().trim());
                            return;
                        }
                    }

                }
            }

            Log.d("PadTrace", "使用网络图片");
            // Network loads are also cached on disk by the image loader itself and then saved
            // again by loadingListener on completion.
            imageLoader.displayImage(url, imageView, displayOptions, loadingListener);
        }
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }




}
