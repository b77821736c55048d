/*
 * Models a response that lists grades, each with a name, a numeric gid and an image path.
 */
package com.ralvitec.evaluation.sports.bean;

import java.util.List;

public class ProfessionGradeBean {

    public List<GradesBean> grades;

    public static class GradesBean {
        public String name;
        public int gid;
        public String image_path;
    }
}
