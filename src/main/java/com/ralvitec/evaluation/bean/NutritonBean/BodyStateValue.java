/*
 * One measured body metric as Gson maps it: name, float value, colour string, two alternative
 * texts, a display name and DynamicCommonInfoBean bar entries. Fields absent from the JSON stay
 * null, or 0 for value.
 */
package com.ralvitec.evaluation.bean.NutritonBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class BodyStateValue extends BaseBean {
    @Expose
    public String name;//体重
    @Expose
    public float value;//49.1
    @Expose
    public String colour;//"#878787"  //颜色
    @Expose
    public String description;//有缩略图时
    @Expose
    public String text;//没缩略图时use
    @Expose
    public String displayname;//你好
    @Expose
    public List<DynamicCommonInfoBean>  bars;

}
