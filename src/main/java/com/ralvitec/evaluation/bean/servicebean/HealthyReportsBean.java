/*
 * List of report summaries, each with a report_id, avatar, name and numeric gender.
 */
package com.ralvitec.evaluation.bean.servicebean;

import java.util.List;

public class HealthyReportsBean extends BaseBean {
    public List<HealthyReport> reports;

    public static class HealthyReport extends BaseBean {
        public String report_id;
        public String avatar;
        public String name;
        public int gender;
    }
}
