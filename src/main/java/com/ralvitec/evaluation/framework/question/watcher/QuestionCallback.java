/*
 * Notification hook with a single no-argument method, onChanged.
 */
package com.ralvitec.evaluation.framework.question.watcher;

public interface QuestionCallback {

    void onChanged();

}
