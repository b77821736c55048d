/*
 * Models the body-test contents as two lists of test classes, small and center. Each class carries
 * a type that defaults to -1, a month, and its projects with name, type and image URL.
 */
package com.ralvitec.evaluation.sports.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

import java.util.List;

/**
 * used to describe the contents of the body test.
 */

public class ProfessionTestBean extends BaseBean {
    public List<ProfessionTestClassBean> small_class;
    public List<ProfessionTestClassBean> center_class;

    public static class ProfessionTestClassBean {
        public int type = -1;
        public String month;
        public List<ProjectBean> projects;

        public static class ProjectBean {
            public String type;
            public String name;
            public String img_url;
        }
    }
}
