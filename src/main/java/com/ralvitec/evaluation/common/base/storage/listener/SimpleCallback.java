/*
 * Callback with a single completion signal that takes no arguments.
 */
package com.ralvitec.evaluation.common.base.storage.listener;

public interface SimpleCallback {
    void onDone();
}
