/*
 * One week entry: a week string, its plan, the ProgramKids list, an int visited and a klass_id
 * string.
 */
package com.ralvitec.evaluation.bean.proBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SchemeWeekBean   {
@Expose
 public String week;

@Expose
 public SchemePlanBean plan ;

@Expose
  public List<ProgramKids> kids ;

@Expose
      public int visited ;

@Expose
      public String klass_id;


}
