/*
 * Event reporting whether a send succeeded; the flag stays false until setIsSuccessed is called.
 */
package com.ralvitec.evaluation.bean.babypadBean;

public class SendMsgEvent extends BaseEvent {
    private boolean isSuccessed;

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public void setIsSuccessed(boolean isSuccessed) {
        this.isSuccessed = isSuccessed;
    }
}
