/*
 * Groups body-composition metrics, each a full BodyStateValue object. Without @SerializedName,
 * Gson matches JSON keys to the field names exactly as written, such as watercontentrate, not the
 * prefixed keys in the trailing comments. An absent key leaves its field null. Unlike
 * BodyWeightBean, this class does not extend BaseBean.
 */
package com.ralvitec.evaluation.bean.NutritonBean;

import com.google.gson.annotations.Expose;

public class BodyVitalityBean {
    @Expose
    public BodyStateValue watercontentrate;//"body_watercontentrate": 57.7,
    @Expose
    public BodyStateValue protein;//"body_protein": 3.6,
    @Expose
    public BodyStateValue lmt;//"body_lmt": 37.6,
    @Expose
    public BodyStateValue musclemass;//  "body_musclemass": 37,
    @Expose
    public BodyStateValue bonemass;// "body_bonemass": 2.1,
    @Expose
    public BodyStateValue lmll;//"body_lmll": 7.3,
    @Expose
    public BodyStateValue lmlr;// "body_lmlr": 7.3,
    @Expose
    public BodyStateValue lmal;// "body_lmal": 3.8,
    @Expose
    public BodyStateValue lmar;//"body_lmar": 3.9,
    @Expose
    public BodyStateValue fatfreemass;//"body_fatfreemass": 60.7,
    @Expose
    public BodyStateValue basalmetabolicrate;//"body_basalmetabolicrate": 920,
}
