/*
 * Wraps the visible_kids list of VisibleInfo entries for Gson conversion.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class VisibleResultData extends BaseBean {
    @Expose
    public List<VisibleInfo> visible_kids;
}
