/*
 * A ListView with only the two XML inflation constructors, so it can be created from a layout but
 * not from a Context alone.
 */
package com.ralvitec.evaluation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 方案列表
 */
public class ProgramListView extends ListView {

    public ProgramListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
