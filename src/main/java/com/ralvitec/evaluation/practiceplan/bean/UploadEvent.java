/*
 * Adds no fields to BaseEvent, so it differs from other events only by type.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;

public class UploadEvent extends BaseEvent {
}
