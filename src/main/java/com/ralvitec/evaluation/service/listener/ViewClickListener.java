/*
 * Callback receiving a clicked view, as a separate interface type.
 */
package com.ralvitec.evaluation.service.listener;

import android.view.View;

public interface ViewClickListener
{
    public void onClick(View v);
}
