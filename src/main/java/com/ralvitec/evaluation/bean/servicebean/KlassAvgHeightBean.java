/*
 * Average girl and boy heights plus a raw level_count map; isEmpty reports when no average is
 * present.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class KlassAvgHeightBean extends BaseBean{
    @Expose
    @SerializedName(value = "girl_average_height")
    public float girl_average_height;
    @Expose
    @SerializedName(value = "boy_average_height")
    public float boy_average_height;
    @Expose
    @SerializedName(value = "level_count")
    public Map level_count;


    /**
     * Empty unless at least one average is above 0: averages of 0 and 0 give true, while 0 and
     * 104.5 give false.
     */
    public boolean isEmpty() {
        return !(girl_average_height > 0 || boy_average_height > 0);
    }
}
