/*
 * Shows a centered frame animation and runs it only while the view is both attached and visible.
 * All four constructors build the same child through initView. Attaching starts the animation if
 * the view is visible, detaching stops it, and setVisibility starts or stops it before applying
 * the new value.
 */
package com.ralvitec.evaluation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvitec.evaluation.common.util.ResUtil;

public class LoadingLayout extends RelativeLayout {

    private static final String TAG = LoadingLayout.class.getSimpleName();
    private ImageView frameView;
    private AnimationDrawable frameAnimation;

    public LoadingLayout(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public LoadingLayout(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 初始化布局
     */
    private void initView(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        frameView.setBackgroundResource(ResUtil.getDrawableId(context, "loading_frame"));
        // The frame animation is the ImageView's background, so the loading_frame drawable has to
        // be an animation list for this cast to succeed.
        frameAnimation = (AnimationDrawable) frameView.getBackground();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, which turns the centering rule on.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(frameView, lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The visibility check keeps a layout that starts hidden from animating until
        // setVisibility(VISIBLE) is called.
        if (frameAnimation != null && getVisibility() == VISIBLE) {
            frameAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only this view's own flag is checked. INVISIBLE and GONE both stop the animation, and
        // VISIBLE starts it even while detached.
        if (visibility == VISIBLE) {
            if (frameAnimation != null) {
                frameAnimation.start();
            }
        } else {
            if (frameAnimation != null) {
                frameAnimation.stop();
            }
        }
        super.setVisibility(visibility);
    }
}
