/*
 * Holds display data for one nutrition report item: a name and description, a state label with its
 * background colour string, a float value with unit and footer text, chart inputs, and body
 * images. None of the fields carry Gson annotations, and nothing here fills them.
 */
package com.ralvitec.evaluation.bean;

import android.animation.ObjectAnimator;

import com.ralvitec.evaluation.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.evaluation.bean.horizontalLineChartBean.HorizontalLineChartInfo;

import java.util.ArrayList;
import java.util.List;

/***************************************************************************************
 * Description：营养报告
 ***************************************************************************************/

public class NuriReportBean {
    public String name;
    public String description;
    public String dynamicState;//状态string，例如：正常水平
    public String dynamicStateBgColor;//状态背景色
    public float dynamicValue;//值
    public String dynamicValueU;//单位
    public String dynamicInfo;//底部说明
    /**
     * Only a reference to an animator; it stays null until one is assigned.
     */
    public ObjectAnimator alphaAnimation = null;
    public int type = 1;//标识
    public boolean isShow = false;
    public float chartValue;
    /**
     * Both lists stay null until assigned, so check them before iterating.
     */
    public List<BodyAnimationBean> bodyAnimationBitmaps;
    public ArrayList<HorizontalLineChartInfo> chartDatas;

}
