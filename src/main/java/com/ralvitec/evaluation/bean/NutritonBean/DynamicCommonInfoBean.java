/*
 * Element type of BodyStateValue.bars. Gson reads keys d and c as strings and v as a float; a
 * missing v stays 0.
 */
package com.ralvitec.evaluation.bean.NutritonBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/***************************************************************************************
 * Description：营养仪公共对象
 *
 ***************************************************************************************/

public class DynamicCommonInfoBean extends BaseBean {
    @Expose
    public String d;//文字说明
    @Expose
    public String c;//颜色：针对用户信息
    @Expose
    public float v;//值
}
