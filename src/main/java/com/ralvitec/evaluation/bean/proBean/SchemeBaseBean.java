/*
 * Paged result: an int count, next and previous strings that are null when absent, and the week
 * entries.
 */
package com.ralvitec.evaluation.bean.proBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SchemeBaseBean {

    @Expose
      public int count;

    @Expose
      public String next;

    @Expose
      public String previous;

    @Expose
    public List<SchemeWeekBean> results  ;

}
