/*
 * Models a response that lists question groups by date, where each group holds questions with a
 * title, an image path and a numeric id.
 */
package com.ralvitec.evaluation.sports.bean;

import java.util.List;

public class ProfessionDataBean {

    public List<DataBean> data;

    public static class DataBean {
        public String question_date;
        public List<QuestionsBean> questions;

        public static class QuestionsBean {
            public String title;
            public String image_path;
            public int question_id;
        }
    }
}
