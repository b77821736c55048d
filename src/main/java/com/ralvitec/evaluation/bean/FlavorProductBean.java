/*
 * Holds one boolean switch per feature area (evaluation, class reports, scheme, class circle, me,
 * baby card) on top of BaseBean. Every switch starts false and stays off until code sets it.
 */
package com.ralvitec.evaluation.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

public class FlavorProductBean extends BaseBean {

    /**
     * 测评
     */
    public boolean evaluationFunction = false;

    /**
     * 班级--老师报告
     */
    public boolean teacherReportFunction = false;

    /**
     * 班级--园长报告
     */
    public boolean directorReportFunction = false;

    /**
     * 方案
     */
    public boolean schemeFunction = false;

    /**
     * 班级--班级圈
     */
    public boolean classCircleFunction = false;


    /**
     * 我--方案
     */
    public boolean meFunction = false;


    /**
     * 宝宝卡
     */
    public boolean babyCardFunction = false;

}
