/*
 * Week entry with string id and name and an int week, whose equality is decided by week alone.
 */
package com.ralvitec.evaluation.bean.proBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class WeekBean extends BaseBean {

    @Expose
    public String weekId;

    @Expose
    public String weekName;
    @Expose
    public int week;

    @Override
    public boolean equals(Object o) {
        // Two WeekBeans with the same week are equal even if weekId or weekName differ; any other
        // object falls back to the superclass comparison.
        if (o instanceof WeekBean) {
            WeekBean map = (WeekBean) o;
            if (map.week==(this.week)) {
                return true;
            }
            return  false;
        }
        return super.equals(o);
    }
}
