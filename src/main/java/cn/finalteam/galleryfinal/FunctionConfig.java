package cn.finalteam.galleryfinal;

import android.content.Context;
import android.widget.AbsListView;

import java.io.File;

/**
 * The configuration GalleryFinal.init takes. Without a CoreConfig the picker refuses to open.
 */
public class FunctionConfig {
    private CoreConfig coreConfig;
    private ThemeConfig themeConfig;
    private GalleryConfig defaultConfig;

    /**
     * defaultConfig may be null; every caller passes its own GalleryConfig when opening.
     */
    public FunctionConfig(CoreConfig coreConfig, ThemeConfig themeConfig, GalleryConfig defaultConfig) {
        this.coreConfig = coreConfig;
        this.themeConfig = themeConfig;
        this.defaultConfig = defaultConfig;
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public GalleryConfig getDefaultConfig() {
        return defaultConfig;
    }

    public Context getContext() {
        return coreConfig.getContext();
    }

    public ImageLoader getImageLoader() {
        return coreConfig.getImageLoader();
    }

    public File getTakePhotoFolder() {
        return coreConfig.getTakePhotoFolder();
    }

    public AbsListView.OnScrollListener getPauseOnScrollListener() {
        return coreConfig.getPauseOnScrollListener();
    }
}
