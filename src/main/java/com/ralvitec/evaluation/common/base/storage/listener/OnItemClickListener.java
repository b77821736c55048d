/*
 * Callback that receives the clicked view and its item position.
 */
package com.ralvitec.evaluation.common.base.storage.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
