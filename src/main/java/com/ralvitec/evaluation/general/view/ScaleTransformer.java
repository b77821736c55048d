package com.ralvitec.evaluation.general.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * support transformer scroller for ViewPager
 * support v4
 */
public class ScaleTransformer implements ViewPager.PageTransformer {

    /**
     * 设置缩放
     */
    protected void applyScale(ViewPager viewPager, View view, float trans) {
        if (trans < -1.0f) {
            // Page is off-screen to the left.
            view.setScaleX(2.0f / 3.0f);
            view.setScaleY(2.0f / 3.0f);
        } else if (trans <= 1.0f) {
            // Page is in-screen
            float scaleFactor = 2.0f / 3.0f + 0.3333333f * (1.0f - Math.abs(trans));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // Page is off-screen to the right.
            view.setScaleX(2.0f / 3.0f);
            view.setScaleY(2.0f / 3.0f);
        }
    }

    @Override
    public void transformPage(View view, float position) {
        // The parent must be the ViewPager or this cast throws. The position argument is ignored;
        // the offset is derived from layout and scroll instead.
        ViewPager viewPager = (ViewPager) view.getParent();
        int scrollX = viewPager.getScrollX(); //获取当前滚动的距离
        float viewWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();//viewPager除去内边距后的宽度
        int left = view.getLeft(); //view的左边
        float viewLeft = (viewWidth - view.getWidth()) / 2; //view居中时的左边left
        float currentLeft = left - scrollX - viewPager.getPaddingLeft(); //view当前相对可见区域的left
        float currentRight = currentLeft - viewLeft; //view相对居中位置的偏移
        // With a usable width of 900, a page width of 600 and a page left of 150, the page is
        // centred and trans is 0.
        float trans = (currentRight / viewWidth); //偏移量占viewpager可用宽度的比例
        applyScale(viewPager, view, trans);
    }
}
