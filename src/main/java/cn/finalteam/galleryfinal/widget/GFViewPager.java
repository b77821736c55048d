package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvitec.evaluation.common.widget.HackyViewPager;

/**
 * Pager of zoomable photos: the app's HackyViewPager, which drops the touch events a pinch on a
 * PhotoView page makes the pager throw on.
 */
public class GFViewPager extends HackyViewPager {

    public GFViewPager(Context context) {
        super(context);
    }

    public GFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
