/*
 * Static helpers for the camera: finding the device's natural orientation, checking for a front
 * camera, and saving JPEG bytes to a file. Saving writes the raw bytes first and then reads the
 * EXIF orientation back from the written file. If the tag asks for a turn, the decoded bitmap is
 * rotated, re-encoded over the same file, and the tag is reset. Every outcome, success or failure,
 * is reported through the optional SaveCallback, called directly on the calling thread.
 */
package com.valnofen.landscapevideocapture.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureHelper {

    private static final String logTag = PictureHelper.class.getSimpleName();

    /**
     * 获取屏幕方向: 竖屏或横屏
     */
    public static int getScreenOrientation(Context context) {
        int orientation;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int chosenRotation = wm.getDefaultDisplay().getRotation();

        // Returns the natural orientation rather than the current one: a rotation of 0 or 180
        // keeps the configured orientation, while 90 or 270 flips it. For example, a display at
        // ROTATION_90 whose configuration reports portrait yields LANDSCAPE.
        boolean rotation0Or180 = (chosenRotation == Surface.ROTATION_0 || chosenRotation == Surface.ROTATION_180);
        boolean naturalLandscape = (rotation0Or180 && config.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                (!rotation0Or180 && config.orientation == Configuration.ORIENTATION_PORTRAIT));
        if (naturalLandscape) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return orientation;
    }

    /**
     * The EXIF tag arrives as a string, so each rotate constant is turned into text before the
     * comparison; a null tag, normal, flipped or any other value maps to 0 degrees.
     */
    private static int exifToDegrees(String exifOrientation) {
        if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_90).equals(exifOrientation)) { return 90; }
        else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_180).equals(exifOrientation)) { return 180; }
        else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_270).equals(exifOrientation)) { return 270; }
        return 0;
    }

    /**
     * On success returns a new rotated bitmap and recycles the source, so callers must use only
     * the returned one. A null source, a zero angle, or running out of memory while creating the
     * copy returns the source unchanged, which savePicture detects by comparing references.
     */
    private static Bitmap rotateBitmap(Bitmap source, int rotation) {

        Bitmap bitmap = source;
        if (bitmap != null && rotation != 0) {

            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);

            try {
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = newBitmap;
            } catch (OutOfMemoryError ignore) {

            }
        }

        return bitmap;
    }

    /**
     * Lets every exit path report without null-checking the optional callback.
     */
    private static void notifyCallback(final SaveCallback callback, final Bitmap bitmap, final String msg) {

        if (callback != null) {
            callback.onResult(bitmap, msg);
        }
    }

    public interface SaveCallback {
        void onResult(Bitmap bitmap, String msg);
    }

    /**
     * 保存照片
     */
    public static void savePicture(File pictureFile, byte[] data, int rotation, int quality, SaveCallback callback) {

        // A null file is reported as a storage problem before anything is written.
        if (pictureFile == null){
            Log.d(logTag, "Error creating media file, check storage permissions.");
            notifyCallback(callback, null, "Error creating media file, check storage permissions.");
            return;
        }

        // 保存照片
        FileOutputStream fos = null;
        try {

            // The camera bytes are written unchanged first, so the file already holds the picture
            // even if the rotation step below fails; any write failure returns early without
            // decoding.
            fos = new FileOutputStream(pictureFile);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            String msg = "File not found: " + e.getMessage();
            Log.e(logTag, msg);
            notifyCallback(callback, null, msg);
            return;
        } catch (IOException e) {
            String msg = "Error accessing file: " + e.getMessage();
            Log.e(logTag, msg);
            notifyCallback(callback, null, msg);
            return;
        } catch (Throwable throwable) {
            String msg = "Error saving file: " + throwable.getMessage();
            Log.e(logTag, msg);
            notifyCallback(callback, null, msg);
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 调整照片角度
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Any failure while reading EXIF, rotating or rewriting is logged and reported through
        // the callback without a bitmap, as the failures above are.
        try {
            // EXIF is read back from the file just written, not from the byte array.
            ExifInterface exif = new ExifInterface(pictureFile.getAbsolutePath());
            int rotationAngle = exifToDegrees(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            Log.d(logTag, "Picture rotation is: " + rotationAngle);

            // The EXIF angle decides whether to rotate and by how much.
            if (rotationAngle > 0 && bitmap != null && !bitmap.isRecycled()) {
                Bitmap rotated = rotateBitmap(bitmap, rotationAngle);
                if (rotated == bitmap) {
                    // Not enough memory to rotate; the raw file and its EXIF tag are kept.
                    notifyCallback(callback, bitmap, "Save picture successful. ");
                    return;
                }
                bitmap = rotated;
                // Re-encodes the rotated pixels over the same file at the caller's JPEG quality; a
                // false return from compress becomes an exception and lands in the catch below.
                fos = new FileOutputStream(pictureFile);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                    throw new IOException("Can't compress picture");
                }
                fos.flush();
                fos.close();

                // Reset picture orientation.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                // The pixels now stand upright, so the tag must read normal or viewers that honour
                // EXIF would turn the picture a second time.
                exif.saveAttributes();
            }
        } catch (Throwable throwable) {
            Log.e(logTag, "Can't save exif info: " + throwable.getMessage());
            notifyCallback(callback, null, "Can't save exif info: " + throwable.getMessage());
            return;

        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The bitmap is null if the data could not be decoded. It stays unrotated if the EXIF tag
        // asks for no rotation.
        notifyCallback(callback, bitmap, "Save picture successful. ");
    }

    /**
     * 检查是否有前置摄像头
     */
    public static boolean hasFrontCamera() {

        // Checks cameras in index order and stops at the first front-facing one; with no cameras
        // the loop never runs and false is returned.
        boolean hasFrontCamera = false;
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFrontCamera = true;
                break;
            }
        }

        return hasFrontCamera;
    }

}
