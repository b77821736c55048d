/*
 * Groups weight and body-fat metrics, each a BodyStateValue, and extends BaseBean. Gson matches
 * JSON keys to the field names as written, for example bodyfatrate, because no @SerializedName is
 * set. Any metric missing from the response stays null, so check each one before reading its
 * value.
 */
package com.ralvitec.evaluation.bean.NutritonBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class BodyWeightBean extends BaseBean {
    @Expose
    public BodyStateValue weight;//"body_weight": 49.1,
    @Expose
    public BodyStateValue bodyfat;//"body_bodyfat": 12.3,
    @Expose
    public BodyStateValue bodyfatrate;//"body_bodyfatrate": 6.1,
    @Expose
    public BodyStateValue bfmt;//"body_bfmt": 6.1,
    @Expose
    public BodyStateValue bfmll;//"body_bfmll": 6.1,
    @Expose
    public BodyStateValue bfmlr;//"body_bfmlr": 6.1,
    @Expose
    public BodyStateValue bfmal;//"body_bfmal": 6.1,
    @Expose
    public BodyStateValue bfmar;//"body_bfmar": 6.1,
    @Expose
    public BodyStateValue visceralfatindex;//"body_visceralfatindex": 6.1,
    @Expose
    public BodyStateValue height;//"body_height": 148}
}
