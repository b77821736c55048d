/*
 * Makes an ImageView square by forcing its height to equal its measured width after the normal
 * ImageView measurement. onMeasure overwrites that result through reflection and falls back to a
 * public call when the reflection fails.
 */
package com.ralvitec.evaluation.practiceplan.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Method;

public class ResizeImageView extends ImageView {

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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // setMeasuredDimensionRaw is non-public on View and stores its values as given.
            // Passing getMeasuredWidthAndState for both dimensions copies the width's state bits
            // onto the height; for example, a view 300 px wide becomes 300 by 300.
            Method method = View.class
                    .getDeclaredMethod("setMeasuredDimensionRaw", new Class[]{Integer.TYPE, Integer.TYPE});
            if (method != null) {
                method.setAccessible(true);
                method.invoke(this, new Object[]{Integer.valueOf(this.getMeasuredWidthAndState()),
                        Integer.valueOf(this.getMeasuredWidthAndState())});
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure lands here; setMeasuredDimension with the plain width gives
            // the same square size without the state bits.
            this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredWidth());
        }

    }
}
