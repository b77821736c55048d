/*
 * Event with an int visible that starts at 0; extends BaseEvent.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;

public class NoUseViewEvent extends BaseEvent {
    public int visible = 0;
}
