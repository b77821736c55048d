/*
 * Describes one picked image or video file: its source path, pixel size, duration, a numeric mime
 * type and a picture type, plus where crop and compress results were written and whether each step
 * has run. A decoded thumbnail can be kept in memory through a soft reference that is left out of
 * serialization, so it may be gone under memory pressure or after the object is restored, and
 * callers must be ready to decode again. Equality compares photo paths only.
 */
package cn.finalteam.galleryfinal.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class MediaInfo implements Serializable{
    private String photoPath;
    private int width;
    private int height;
    private long duration;
    private int mimeType;
    private String pictureType;
    private String cropPath;
    private boolean croped;
    /**
     * Transient, so after deserialization this is null and getCacheThumb returns null until a new
     * thumbnail is set.
     */
    private transient SoftReference<Bitmap> cacheThumb;
    private String compressPath;
    private boolean compressed;

    public MediaInfo() {
    }

    /**
     * Crop and compress state starts empty and false; those paths and flags are set later through
     * their setters.
     */
    public MediaInfo(String photoPath, long duration, int mimeType, String pictureType, int width, int height) {
        this.photoPath = photoPath;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof MediaInfo) {
            // TextUtils.equals treats two null paths as equal, so two items without a path count
            // as the same item in list lookups.
            return TextUtils.equals(((MediaInfo) o).getPhotoPath(), getPhotoPath());
        }
        return false;
    }

    public Bitmap getCacheThumb() {
        // Returns null when no thumbnail was set, the soft reference was cleared by the garbage
        // collector, or the bitmap was recycled; callers then decode it again.
        if(cacheThumb != null && cacheThumb.get() != null && !cacheThumb.get().isRecycled()) {
            return cacheThumb.get();
        }
        return null;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCropPath() {
        return cropPath;
    }

    public int getHeight() {
        return height;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isCroped() {
        return croped;
    }

    public boolean isVideo() {
        return mimeType == 2;
    }

    public void setCacheThumb(Bitmap cacheThumb) {
        // Storing null still creates a reference, and getCacheThumb then returns null.
        this.cacheThumb = new SoftReference<>(cacheThumb);
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public void setCroped(boolean croped) {
        this.croped = croped;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
