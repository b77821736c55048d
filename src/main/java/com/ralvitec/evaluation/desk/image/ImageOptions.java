package com.ralvitec.evaluation.desk.image;

import android.graphics.Bitmap;

import com.ralvitec.evaluation.desk.R.Drawable2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.b.b;

public class ImageOptions {
    /**
     * plainOptionsCopy below is built with exactly the same calls as this one.
     */
    public static DisplayImageOptions plainOptions = new DisplayImageOptions.Builder().a(Drawable2.baby_man).b(Drawable2.baby_man).c(Drawable2.baby_man).b(true).c(true).d(true).a();
    public static DisplayImageOptions plainOptionsCopy = new DisplayImageOptions.Builder().a(Drawable2.baby_man).b(Drawable2.baby_man).c(Drawable2.baby_man).b(true).c(true).d(true).a();
    /**
     * The only set built with ImageScaleType.EXACTLY and RGB_565, which stores 2 bytes per pixel
     * and has no alpha channel.
     */
    public static DisplayImageOptions centerCropOptions = new DisplayImageOptions.Builder().b(Drawable2.baby_man).c(Drawable2.baby_man).a(true).c(true).a(ImageScaleType.EXACTLY).a(Bitmap.Config.RGB_565).d(true).a();
    /**
     * The three round* sets differ from each other only in the number passed to b: 13, 20 or 360.
     */
    public static DisplayImageOptions round13Options = new DisplayImageOptions.Builder().a(Drawable2.baby_man).b(Drawable2.baby_man).c(Drawable2.baby_man).b(true).c(true).d(true).a(new b(13)).a();
    public static DisplayImageOptions round20Options = new DisplayImageOptions.Builder().a(Drawable2.baby_man).b(Drawable2.baby_man).c(Drawable2.baby_man).b(true).c(true).d(true).a(new b(20)).a();
    public static DisplayImageOptions round360Options = new DisplayImageOptions.Builder().a(Drawable2.baby_man).b(Drawable2.baby_man).c(Drawable2.baby_man).b(true).c(true).d(true).a(new b(360)).a();

}
