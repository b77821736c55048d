package com.ralvitec.evaluation.practiceplan.event;

import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;

/**
 * 本地缓存数据变动
 */

public class LocalCacheChangedEvent extends BaseEvent {
}
