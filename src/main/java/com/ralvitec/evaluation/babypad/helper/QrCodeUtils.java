/*
 * Renders a string as a QR code bitmap using UTF-8, painting set modules in one opaque color and
 * leaving the rest transparent.
 */
package com.ralvitec.evaluation.babypad.helper;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class QrCodeUtils {

    public static Bitmap createQrCode(String str, int imageWidth, int imageHeight)
            throws WriterException {
        Hashtable<EncodeHintType, String> hashtable = new Hashtable<>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");// 文件编码
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, imageWidth, imageHeight, hashtable);
        // 参数含义：二维码内容，编码类型，生成图片宽度，生成图片高度
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are row-major at index y * width + x, e.g. a 200 by 200 matrix needs 40000
        // entries; unset entries stay 0, which is fully transparent in ARGB_8888.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xFF5E5CA7;
                    // 二维码颜色
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
