/*
 * Prepares a picked photo for storage: compressImage decodes it downsampled to a requested size,
 * reads the EXIF orientation, rotates the bitmap upright when needed, writes it as PNG into an
 * Image folder under external storage named after the package, and returns the new path.
 * Downsampling uses two decode passes, the first reading only the bounds that
 * calculateInSampleSize needs. Any failure while writing returns null.
 */
package com.ralvitec.evaluation.desk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    //图片大小限制
    static int sizeLimit = 1024 * 100;

    /**
     * Returns 1 when either requested size is 0 or the image already fits; otherwise it returns
     * the smaller of the rounded ratios, so 4000x3000 asked for at 1000x1000 gives
     * min(3000/1000=3, 4000/1000=4) = 3.
     */
    public static final int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        if (reqWidth != 0 && reqHeight != 0) {
            if (height > reqHeight || width > reqWidth) {
                int heightRatio = Math.round((float) height / reqHeight);
                int widthRatio = Math.round((float) width / reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
        }

        return inSampleSize;
    }

    /** 读取照片的EXIF信息，读取照片的旋转角度 */
    public static final int readRotationDegrees(String path) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three rotation values map to angles; normal, flipped or missing
            // orientations, and unreadable files, give 0.
            int orientation = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /** 旋转图片 */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees) {
        // A null input gives null; otherwise createBitmap applies the rotation with filtering on.
        Bitmap rotatedBitmap = null;
        if (bitmap != null) {
            Matrix matrix = new Matrix();

            matrix.postRotate(rotationDegrees);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

        }

        return rotatedBitmap;
    }

    /** 根据图片目标宽高，获取图片 */
    public static final Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imagePath, options);

    }

    private static String getImageDirectory(Context context) {
        // Ends with a separator so callers can append a file name directly.
        String imageDirectory = Environment.getExternalStorageDirectory() + "/"
                + context.getPackageName() + "/Image" + File.separator;
        File file = new File(imageDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return imageDirectory;
    }

    /** 压缩并按EXIF角度旋转图片，保存到应用图片目录，返回新路径 */
    public static final String compressImage(Context context, String imagepath, int reqWidth, int reqHeight, boolean isDelete) {

        Bitmap bitmap = decodeSampledBitmap(imagepath, reqWidth, reqHeight);

        File beforeFile = new File(imagepath);
        String name = beforeFile.getName();
        // The output keeps the source file name, so two sources with the same name write to the
        // same output path.
        String afterPath = getImageDirectory(context) + name;

        int degrees = readRotationDegrees(imagepath);

        try {
            Bitmap rotateBitmap = bitmap;
            if (degrees != 0) {
                rotateBitmap = rotateBitmap(bitmap, degrees);
            }
            File afterFile = new File(afterPath);
            FileOutputStream fos = new FileOutputStream(afterFile);
            try {
                // A null bitmap from an unreadable file makes this line throw; like a false
                // return, it lands in the catch, and the method returns null without deleting the
                // source.
                if (!rotateBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
                    throw new IOException("compress returned false");
                }
            } finally {
                fos.close();
            }
            if (isDelete) {
                // The source file is removed once the output has been written.
                beforeFile.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        // Failures return null above, so this path is only returned after the image was written.
        return afterPath;
    }

}
