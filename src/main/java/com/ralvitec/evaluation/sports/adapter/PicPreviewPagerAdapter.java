/*
 * Pages through ActivityInfoBean pictures in a ViewPager. One ImageView is created per item in the
 * constructor and kept for the adapter's lifetime. instantiateItem loads the image into the cached
 * view and attaches it, and destroyItem only detaches it. Tapping any page finishes the hosting
 * Activity.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 *图片预览适配器
 */

public class PicPreviewPagerAdapter extends PagerAdapter {
    /**
     * Context
     */
    private Context context;
    /**
     * 图片列表
     */
    private List<ActivityInfoBean> items;
    /**
     * 视图item
     */
    private List<ImageView> views;
    /**
     * The view list is sized to items at construction. The item list must not grow afterwards, or
     * instantiateItem would index past the cached views.
     */
    public PicPreviewPagerAdapter(Context context, List<ActivityInfoBean> items){
        this.context = context;
        this.items = items;
        views = new ArrayList<>();

        for(int i = 0; i < items.size(); i++){
            ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.pic_preview_item, null);
            image.setOnClickListener(finishListener);
            views.add(image);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        // Only detaches the view. It stays cached and is reattached the next time this page is
        // instantiated.
        pager.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The image is loaded again on every instantiation. An empty URL shows the failure icon.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = items.get(position).fileUrl;
        if (TextUtils.isEmpty(url)) {
            views.get(position).setImageResource(R.mipmap.ic_load_pic_fail);
        } else {
            ImageLoaderHelper.getInstance().displayImage(url, views.get(position), R.mipmap.ic_load_pic_fail, R.mipmap.ic_load_pic_fail);
        }

        ViewPager vp = (ViewPager) container;
        vp.addView(views.get(position), 0);

        // The page view itself is returned as the key, so isViewFromObject can compare by
        // identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 关闭
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {

        // The context must be an Activity, because the cast fails with a ClassCastException
        // otherwise.
        @Override
        public void onClick(View v) {
            ((Activity) context).finish();
        }
    };
}
