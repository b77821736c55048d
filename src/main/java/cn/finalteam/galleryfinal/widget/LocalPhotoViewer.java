/*
 * Shows an image by path through the image loader in GalleryFinal's function config, but only
 * while the view is attached to a window. displayImage records the request and either runs it at
 * once or leaves it for onAttachedToWindow, which replays whatever was recorded.
 * onDetachedFromWindow wipes the record, so a view that is reattached shows nothing new until
 * displayImage is called again.
 */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * PhotoViewer that postpones loading the image until it is attached to a window
 */
public class LocalPhotoViewer extends PhotoViewer{

    private static final String TAG = "RetryPhotoViewer";

    private String mUrl;
    private Drawable mDefaultDrawable;

    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * Set only by the attach and detach callbacks; it decides whether displayImage loads now or
     * waits for attachment.
     */
    private boolean mAttachToWindow = false;

    public LocalPhotoViewer(Context context) {
        super(context);
    }

    public LocalPhotoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalPhotoViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void displayImage(String url, Drawable defaultDrawable, int displayWidth, int displayHeight){
        mUrl = url;
        mDefaultDrawable = defaultDrawable;
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        // An empty or null url never reaches the loader: the default drawable, if any, is shown at
        // once, and a null default leaves the current image in place.
        if(TextUtils.isEmpty(mUrl)){
            if(mDefaultDrawable != null){
                setImageDrawable(mDefaultDrawable);
            }
        }else{
            if(mAttachToWindow){
                GalleryFinal.getFunctionConfig().getImageLoader().displayImage(getContext(), mUrl, this, mDefaultDrawable, mDisplayWidth, mDisplayHeight);
            }else{
                Log.d(TAG, "PhotoViewer has not been attached to window, display image later. ");
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachToWindow = true;
        if(TextUtils.isEmpty(mUrl)){
            if(mDefaultDrawable != null){
                setImageDrawable(mDefaultDrawable);
            }
        }else{
            GalleryFinal.getFunctionConfig().getImageLoader().displayImage(getContext(), mUrl, this, mDefaultDrawable, mDisplayWidth, mDisplayHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachToWindow = false;
        // With the request cleared, a later reattach takes the empty-url branch and, since the
        // drawable is also null, changes nothing.
        mUrl = null;
        mDefaultDrawable = null;
        mDisplayWidth = 0;
        mDisplayHeight = 0;

    }

}
