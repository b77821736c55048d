package com.ralvitec.evaluation.common.widget;

import android.widget.Checkable;

/**
 * Callback invoked when the checked state of a {@link android.widget.Checkable} changes.
 */
public interface OnCheckableChangedListener {

    /**
     * Receives the Checkable whose state changed, together with its checked state.
     */
    void onCheckedChanged(Checkable checkable, boolean isChecked);

}
