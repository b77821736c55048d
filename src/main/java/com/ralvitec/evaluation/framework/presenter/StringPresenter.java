/*
 * Forwards a topic and a result callback to this presenter's TopicSender, which takes them in the
 * reverse order.
 */
package com.ralvitec.evaluation.framework.presenter;

import com.ralvitec.evaluation.framework.dispatch.TopicSender;

public class StringPresenter {
    private final WeakResultCallback<Object> callback = new WeakResultCallback<Object>();
    private TopicSender requestSender = new TopicSender();

    public void request(String topic, ResultCallback callback) {
        requestSender.sendTopic(callback, topic);
    }
}
