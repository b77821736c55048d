/*
 * Wrapper whose only content is the topics list of ClassZoneInfo.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

import java.util.List;

public class ClassZoneResultData extends BaseBean {
    public List<ClassZoneInfo> topics;
}
