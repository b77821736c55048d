/*
 * Shared, ready-built display option sets for Universal Image Loader, held in static fields so
 * every caller reuses the same instances. Five of the six show baby_man while loading, all six
 * show it for an empty URI or a failure, and all honour EXIF orientation.
 */
package com.ralvitec.evaluation.desk.image;

import android.graphics.Bitmap;

import com.ralvitec.evaluation.desk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptions {
    public static DisplayImageOptions plainOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.baby_man).showImageForEmptyUri(R.drawable.baby_man).showImageOnFail(R.drawable.baby_man).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    /**
     * Built from the same builder calls as plainOptions, so it displays identically.
     */
    public static DisplayImageOptions plainOptionsCopy = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.baby_man).showImageForEmptyUri(R.drawable.baby_man).showImageOnFail(R.drawable.baby_man).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    /**
     * Differs from the others: it has no loading image, clears the view before each load, caches
     * on disk only, scales decoding to exactly the target size, and stores RGB_565 pixels at two
     * bytes each instead of four.
     */
    public static DisplayImageOptions centerCropOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.baby_man).showImageOnFail(R.drawable.baby_man).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    /**
     * The three round* sets differ from each other only in the corner radius given to RoundedBitmapDisplayer: 13, 20 or 360.
     */
    public static DisplayImageOptions round13Options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.baby_man).showImageForEmptyUri(R.drawable.baby_man).showImageOnFail(R.drawable.baby_man).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(13)).build();
    public static DisplayImageOptions round20Options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.baby_man).showImageForEmptyUri(R.drawable.baby_man).showImageOnFail(R.drawable.baby_man).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
    public static DisplayImageOptions round360Options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.baby_man).showImageForEmptyUri(R.drawable.baby_man).showImageOnFail(R.drawable.baby_man).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(360)).build();

}
