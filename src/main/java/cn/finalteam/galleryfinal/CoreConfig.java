package cn.finalteam.galleryfinal;

import android.content.Context;
import android.widget.AbsListView;

import java.io.File;

/**
 * What the picker needs from the app: a context, the image loader, and the folder where photos
 * taken from the picker go.
 */
public class CoreConfig {
    private Context context;
    private ImageLoader imageLoader;
    private File takePhotoFolder;

    /**
     * Pauses image loading while a list flings and resumes it when the list slows or stops.
     */
    private final AbsListView.OnScrollListener pauseOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_FLING) {
                imageLoader.pause();
            } else {
                imageLoader.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    public CoreConfig(Context context, ImageLoader imageLoader, File takePhotoFolder) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.takePhotoFolder = takePhotoFolder;
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public File getTakePhotoFolder() {
        return takePhotoFolder;
    }

    public AbsListView.OnScrollListener getPauseOnScrollListener() {
        return pauseOnScrollListener;
    }
}
