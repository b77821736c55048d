/*
 * A GradientDrawable whose corner radius is recomputed on each bounds change to half its height,
 * or half its width when built with useWidth, so the short ends become full semicircles.
 */
package com.ralvitec.evaluation.framework.shape;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class CircleDrawable extends GradientDrawable {
    private boolean useWidth = false;

    public CircleDrawable() {
        this(false);
    }
    public CircleDrawable(boolean useWidth) {
        this.useWidth = useWidth;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds of 200 by 60 with useWidth false give radius 30, a pill shape. The eight
        // values are the x and y radii of the four corners.
        float radius = (useWidth ? bounds.width() ://width
                                  bounds.height()) / 2f;//height
        setCornerRadii(new float[]{radius, radius, radius, radius,
                                   radius, radius, radius, radius});
    }
}
