/*
 * Result model with paper, kid and others parts. OthersBean declares no instance fields of its
 * own, only the nested AnswersBean type, so the others field carries no data when parsed.
 */
package com.ralvitec.evaluation.babypad.bean;

public class PadResultBean {


    public PaperBean paper;



    public KidBean kid;

    public OthersBean others;

    public static class OthersBean {
        public static class AnswersBean {
            public int question_id;
            public String answer;

        }
    }

    public static class KidBean {
        public String kid_id;
        public String kid_name;
        public int kindergarten_id;
        public int klass_id;
    }

    public static class PaperBean {
        public int paper_id;
        public int age_stage;
        public int semester;
        public int eval_type;
    }
}
