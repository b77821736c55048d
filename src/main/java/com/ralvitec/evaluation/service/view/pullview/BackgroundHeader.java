/*
 * Header with no content of its own that ignores pull progress and offers its whole measured
 * height as the target distance, 0 before the first measure pass.
 */
package com.ralvitec.evaluation.service.view.pullview;

import android.content.Context;
import android.util.AttributeSet;

public class BackgroundHeader extends AbsHeaderView {

    public BackgroundHeader(Context context) {
        super(context);
    }

    public BackgroundHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPull(FlingLayout parent, int offset) {
    }

    @Override
    public int getTargetHeight() {
        return getMeasuredHeight();
    }

}
