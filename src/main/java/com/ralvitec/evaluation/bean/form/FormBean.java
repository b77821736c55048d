/*
 * Report result like EarlyFormBean but built on the eight-key FormChildBean and FormRadarBean.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 评估报表
 */

public class FormBean extends BaseBean {
    // 评估报表返回结果实体类
    @Expose
    public FormTitleBean count;

    @Expose
    public FormChildBean kids ;

    @Expose
    public FormRadarBean means;

    /**
     * Fills all parts so a response missing one still yields empty objects.
     */
    public FormBean(){
        count=new FormTitleBean();
        kids=new FormChildBean();
        means=new FormRadarBean();
    }
}
