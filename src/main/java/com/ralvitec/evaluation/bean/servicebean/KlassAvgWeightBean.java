/*
 * Average girl and boy weights plus a raw level_count map; isEmpty reports when no average is
 * present.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class KlassAvgWeightBean extends BaseBean {
    @Expose
    @SerializedName(value = "girl_average_weight")
    public float girl_average_weight;
    @Expose
    @SerializedName(value = "boy_average_weight")
    public float boy_average_weight;
    @Expose
    @SerializedName(value = "level_count")
    public Map level_count;


    /**
     * Empty unless at least one average is above 0: averages of 0 and 0 give true, while 0 and
     * 17.2 give false.
     */
    public boolean isEmpty() {
        return !(girl_average_weight > 0 || boy_average_weight > 0);
    }
}
