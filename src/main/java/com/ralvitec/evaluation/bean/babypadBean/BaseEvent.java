package com.ralvitec.evaluation.bean.babypadBean;

import android.os.Message;

/**
 * Base of the EventBus events that carry a handler Message.
 */
public class BaseEvent {
    private Message msg;

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }
}
