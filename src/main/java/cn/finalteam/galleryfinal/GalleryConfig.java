/*
 * Holds the gallery's selection settings in an object made once through the nested ConfigBuilder,
 * whose build() hands the builder to the private constructor to copy its values field by field.
 * After that only the getters read the values, except started, which is protected so GalleryFinal
 * in the same package can mark a config as launched. copy() and clone() both return a shallow
 * Object.clone duplicate of a built config.
 */
package cn.finalteam.galleryfinal;

import java.util.ArrayList;

public class GalleryConfig implements Cloneable {
    /**
     * Set to true by GalleryFinal on the config it opens the gallery with; the builder never sets
     * it, so built configs start with false.
     */
    protected boolean started;
    protected int maxSize; //最大图片选择数
    protected boolean crop; //是否剪切
    protected boolean rotate; //是否可以旋转

    private boolean multiMode; //是否是多选模式
    private boolean freeCrop;  //剪切框是否可以拖动
    private int spanCount;
    private int minFileSize;
    private boolean previewEnabled;
    private ArrayList<String> selectedPaths;
    private ArrayList<String> selectedMedia;
    private boolean showCamera; //是否显示拍照图片的按钮
    private boolean enableVideo;  //是否选择视频
    private boolean enableAudio;
    private boolean showCameraRoll;
    private int columnCount;
    private boolean enableEdit;
    private long maxFileSize;
    private boolean showGif; //是否显示gif图片
    private int galleryMode; //媒体类型：0 图片和视频，1 图片，2 视频，3 音频
    private long maxDuration; //视频、音频最长时长(毫秒)，0 为不限
    private int cameraType; //拍摄类型：2 为录像，其余为拍照
    private boolean directReturn; //单选预览时选中图片即返回

    /**
     * The two lists are assigned by reference, not copied, so a config and its builder point at
     * the same list objects.
     */
    private GalleryConfig(ConfigBuilder builder) {
        started = builder.started;
        maxSize = builder.maxSize;
        crop = builder.crop;
        rotate = builder.rotate;

        multiMode = builder.multiMode;
        freeCrop = builder.freeCrop;
        spanCount = builder.spanCount;
        minFileSize = builder.minFileSize;
        previewEnabled = builder.previewEnabled;
        selectedPaths = builder.selectedPaths;
        selectedMedia = builder.selectedMedia;
        showCamera = builder.showCamera;
        showGif = builder.showGif;
        enableVideo = builder.enableVideo;
        enableAudio = builder.enableAudio;
        showCameraRoll = builder.showCameraRoll;
        columnCount = builder.columnCount;
        enableEdit = builder.enableEdit;
        maxFileSize = builder.maxFileSize;
        galleryMode = builder.galleryMode;
    }

    /**
     * Uses Object.clone through Cloneable, so primitives are duplicated but the copy shares the
     * selectedPaths and selectedMedia lists with the source. Because the class implements
     * Cloneable the catch is not expected to run; if it did, null would be returned.
     */
    public GalleryConfig copy() {
        GalleryConfig config = null;
        try {
            config = (GalleryConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return config;
    }

    public boolean isStarted() {
        return started;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isCrop() {
        return crop;
    }

    /**
     * Delegates to copy() so both routes give the same shallow duplicate; callers get an Object
     * and must cast it back.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public boolean isFreeCrop() {
        return freeCrop;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this config; GalleryFinal
     * compares its size with getMaxSize() before opening.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public boolean isShowCameraRoll() {
        return showCameraRoll;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public boolean isEditEnabled() {
        return enableEdit;
    }

    public boolean isMultiSelect() {
        return multiMode;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Uses the codes listed on the galleryMode field; built configs default to 1.
     */
    public int getGalleryMode() {
        return galleryMode;
    }

    /**
     * true lets GIF images into the list.
     */
    public boolean getGalleryFilter() {
        return showGif;
    }

    public long getGalleryOption() {
        return maxDuration;
    }

    public int getCameraType() {
        return cameraType;
    }

    public boolean isDirectReturn() {
        return directReturn;
    }

    /**
     * Each setter assigns one field and returns the same builder so calls chain, e.g. new
     * ConfigBuilder().setMaxSize(9).setMultiMode(true).build().
     */
    public static class ConfigBuilder {
        private boolean started;
        private int maxSize;
        private boolean crop;
        private boolean rotate;

        private boolean multiMode;
        private boolean freeCrop;
        private int spanCount;
        private int minFileSize;
        private boolean previewEnabled;
        private ArrayList<String> selectedPaths;
        private ArrayList<String> selectedMedia;
        private boolean showCamera;
        private boolean showGif;
        private boolean enableVideo;  //是否选择视频
        private boolean enableAudio;
        private boolean showCameraRoll;
        /**
         * columnCount and galleryMode (images) start at 1 and maxFileSize at 0. Everything else takes Java defaults:
         * false, 0 and null. maxSize stays 0 unless setMaxSize is called, and GalleryFinal refuses
         * to open with that.
         */
        private int columnCount = 1;
        private long maxFileSize = 0;
        private boolean enableEdit = false;
        private int galleryMode = 1;

        public ConfigBuilder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public ConfigBuilder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /**
         * Each call wraps the builder's current values in a new GalleryConfig; the builder stays
         * usable, and setters called afterwards do not change configs already built.
         */
        public GalleryConfig build() {
            return new GalleryConfig(this);
        }

        /**
         * Stored as given with no lower bound, so 0 or a negative count is not rejected here.
         */
        public ConfigBuilder setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public ConfigBuilder setRotate(boolean rotate) {
            this.rotate = rotate;
            return this;
        }

        public ConfigBuilder setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        public ConfigBuilder setFreeCrop(boolean freeCrop) {
            this.freeCrop = freeCrop;
            return this;
        }

        public ConfigBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public ConfigBuilder setShowCameraRoll(boolean showCameraRoll) {
            this.showCameraRoll = showCameraRoll;
            return this;
        }

        /**
         * Accepts any int without checking it against the codes listed on the galleryMode field.
         */
        public ConfigBuilder setGalleryMode(int galleryMode) {
            this.galleryMode = galleryMode;
            return this;
        }
    }
}
