/*
 * Plain model of a question list for Gson's field-name mapping; no annotations rename keys, so
 * field names must match the JSON keys exactly. Each DataBean is a top-level question whose
 * sub_questions hold SubQuestionsBean entries, and their context carries an op_type and lists of
 * positioned rectangles.
 */
package com.ralvitec.evaluation.babypad.bean;

import java.util.List;

public class PadQuestionData {

    public List<DataBean> data;

    public static class DataBean {

        public int question_id;
        public int seq;
        public int question_type;
        public String cover;
        public String material;
        public String video;
        public String audio;
        public AdviceBean advice;
        public String attention;
        public String ability;
        public String knowledge;
        public ContextBean context;
        public String answer;
        public int standard_score;
        public List<SubQuestionsBean> sub_questions;

        /**
         * Has no fields, so any JSON object under "advice" is read as an empty instance and its
         * contents are dropped.
         */
        public static class AdviceBean {
        }

        /**
         * Also empty, so the contents of the top-level context are not kept, unlike the
         * sub-question ContextBeanX.
         */
        public static class ContextBean {
        }

        public static class SubQuestionsBean {

            public int question_id;
            public int seq;
            public int question_type;
            public String cover;
            /**
             * Declared as Object, so the Java type of the parsed value (String, Double, List or
             * Map) follows the JSON.
             */
            public Object material;
            public Object video;
            public String audio;
            public Object advice;
            public Object attention;
            public String ability;
            public String knowledge;
            public int standard_score;
            public ContextBeanX context;
            public String answer;
            /**
             * Elements are untyped Objects, so any deeper nesting is left as maps and lists rather
             * than beans.
             */
            public List<Object> sub_questions;

            public static class ContextBeanX {

                public int op_type;
                public List<OptionsBean> options;
                public List<OptionsBean> fixed;
                public List<SelectedBean> selected;
                public List<OptionsBean> target_range;

                /**
                 * Shared by options, fixed and target_range: an identify string, two URLs and a
                 * rectangle given by x, y, w and h.
                 */
                public static class OptionsBean {

                    public String identify;
                    public String v_url;
                    public String f_url;
                    public int x;
                    public int y;
                    public int w;
                    public int h;
                }

                /**
                 * Same shape as OptionsBean but without v_url.
                 */
                public static class SelectedBean {

                    public String identify;
                    public String f_url;
                    public int x;
                    public int y;
                    public int w;
                    public int h;
                }
            }
        }
    }
}
