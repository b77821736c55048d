/*
 * Base class for the report row holders. It keeps the row's DynamicBean in a field that subclasses
 * read, and stores the report list that subclass setReports overrides pass up before reading their
 * own entry.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder;

import com.ralvitec.evaluation.bean.NuriReportBean;
import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;
import com.ralvitec.evaluation.nutritionreport.viewholder2.DynamicViewHolder;

import java.util.List;

public class ReportItemHolder {

    /** * 具体报告结构体 */
    protected DynamicBean bean;
    private final DynamicViewHolder binding;
    private List<NuriReportBean> reports;

    public ReportItemHolder(DynamicViewHolder binding, DynamicBean bean) {
        this.bean = bean;
        this.binding = binding;
    }

    public void setReports(List<NuriReportBean> reports) {
        this.reports = reports;
    }
}
