/*
 * Callback that either receives a text value or is told the action was cancelled.
 */
package com.ralvitec.evaluation.common.base.storage.listener;

public interface TextListener {

    public void onText(String value);

    public void onCancel();
}
