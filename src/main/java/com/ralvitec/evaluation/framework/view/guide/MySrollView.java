package com.ralvitec.evaluation.framework.view.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvitec.evaluation.framework.view.VerticalScrollView;

/**
 * The question guide's scroll view; horizontal drags (the player's progress bar) reach its
 * children.
 */
public class MySrollView extends VerticalScrollView {

    public MySrollView(Context context) {
        super(context);
    }

    public MySrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
