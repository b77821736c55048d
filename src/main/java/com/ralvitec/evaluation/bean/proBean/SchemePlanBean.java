/*
 * One plan's details as strings: pk, week, ability, ability_name, ability_icon, age_stage, title,
 * sub_title and content, all read by field name.
 */
package com.ralvitec.evaluation.bean.proBean;

import com.google.gson.annotations.Expose;

public class SchemePlanBean  {

@Expose
 public String pk;

@Expose
 public String ability_name;

@Expose
 public String title;

@Expose
 public String sub_title;

@Expose
 public String content;

@Expose
 public String week;

@Expose
 public String ability_icon;
@Expose
 public String ability;
@Expose
 public String age_stage;
}
