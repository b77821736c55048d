/*
 * Sizes an ImageView so that its height is its measured width times a ratio. With the default
 * ratio the view is square.
 */
package com.ralvitec.evaluation.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizeImageView extends ImageView {

    /**
     * Factor of height to width; 1 gives a square.
     */
    private float mGoldenRatio =1f;

    public ResizeImageView(Context context) {
        super(context);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResizeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setGoldenRatio(float ratio) {
        mGoldenRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass with the parent's specs, used only to learn the width the view would take.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Second pass pins that width and sets the height to width times the ratio, truncated
        // toward zero; width 300 with ratio 0.75 gives height 225.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * mGoldenRatio),
                        MeasureSpec.EXACTLY)
        );
    }
}
