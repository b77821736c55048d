/*
 * One plan entry: descriptive strings, a url and the ProgramKids list it applies to.
 */
package com.ralvitec.evaluation.bean.proBean;

import java.util.List;

public class Programsolution {
    public String name;
    public String ability;
    public String age_stage;
    public String avatar;
    public String age_stage_name;
    public String url;
    public List<ProgramKids> kids;
}
