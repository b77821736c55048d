/*
 * Callback reporting a view's new checked state and its position.
 */
package com.ralvitec.evaluation.service.listener;

import android.view.View;

public interface ViewCheckListener
{
    public void onViewChecked(View view, int position, boolean isChecked);
}
