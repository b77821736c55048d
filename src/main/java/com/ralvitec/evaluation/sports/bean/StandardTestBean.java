/*
 * Models a response that lists standard test questions, each with an id, an image path and a name.
 */
package com.ralvitec.evaluation.sports.bean;

import java.util.List;

public class StandardTestBean {

    public List<QuestionsBean> questions;

    public static class QuestionsBean {
        public int question_id;
        public String image_path;
        public String name;
    }
}
