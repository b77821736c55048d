package cn.finalteam.galleryfinal.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.widget.LocalPhotoViewer;

import java.util.List;

/**
 * One zoomable full-screen photo per page.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<MediaInfo> items;

    public PhotoPagerAdapter(Activity activity, List<MediaInfo> items, List<MediaInfo> selectedItems) {
        this.activity = activity;
        this.items = items;
    }

    public MediaInfo getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<MediaInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LocalPhotoViewer viewer = new LocalPhotoViewer(activity);
        container.addView(viewer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        viewer.displayImage(getItem(position).getPhotoPath(), ContextCompat.getDrawable(activity, R.drawable.ic_gf_default_photo),
                metrics.widthPixels, metrics.heightPixels);
        return viewer;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
