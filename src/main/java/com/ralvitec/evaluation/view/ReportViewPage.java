/*
 * A ViewPager whose touch handling is switched on and off by swipeEnabled.
 */
package com.ralvitec.evaluation.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

 public class ReportViewPage extends ViewPager {
    /**
     * Defaults to false. While it is false the && skips the ViewPager handlers, so this pager
     * neither intercepts nor consumes touches and page changes must come from code.
     */
    private boolean swipeEnabled;

    public ReportViewPage(Context context) {
        super(context);
    }

    public ReportViewPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
