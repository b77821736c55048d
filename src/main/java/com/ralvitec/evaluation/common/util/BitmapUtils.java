package com.ralvitec.evaluation.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.List;

/**
 * Bitmap decoding, layering and cropping.
 */
public class BitmapUtils {

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Draws the bitmaps over each other, first at the bottom, on a canvas as large as the largest
     * of them. An empty list gives null.
     */
    public static Bitmap mergeBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            width = Math.max(width, bitmap.getWidth());
            height = Math.max(height, bitmap.getHeight());
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        return result;
    }

    /**
     * The size x size square from the centre of the bitmap.
     */
    public static Bitmap cropToSquare(Bitmap bitmap, int size) {
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        return Bitmap.createBitmap(bitmap, x, y, size, size);
    }
}
