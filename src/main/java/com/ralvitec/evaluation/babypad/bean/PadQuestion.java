/*
 * Response model with code and msg strings and a data list of NewDate entries; each NewDate
 * carries string fields plus a qs list whose NewQestion items hold one sup_id.
 */
package com.ralvitec.evaluation.babypad.bean;

import java.util.List;

public class PadQuestion {

    public String code;
    public String msg;
    public List<NewDate> data;

    public static class NewDate {

        public String title;
        public String q_id;
        public String q_num;
        public String operate;
        public String age_stage;
        public String care;
        public List<NewQestion> qs;

        public static class NewQestion {

            public String sup_id;
        }
    }
}
