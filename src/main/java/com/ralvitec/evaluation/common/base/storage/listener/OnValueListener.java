/*
 * Callback that receives a selected value as a string.
 */
package com.ralvitec.evaluation.common.base.storage.listener;

public interface OnValueListener {

    void onSelected(String value);

}
