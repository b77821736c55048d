package cn.finalteam.galleryfinal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads the picker's images; the app supplies the implementation through GalleryFinal.init.
 */
public interface ImageLoader {

    /**
     * Shows the local file at path in imageView, sized to width x height; defaultDrawable stands in
     * while there is no image.
     */
    void displayImage(Context context, String path, ImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();

    void pause();

    void resume();
}
