/*
 * Kindergarten record parsed by Gson, with id and capacity as longs and product and function id
 * lists.
 */
package com.ralvitec.evaluation.bean.kindergartenBean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.util.List;

public class KindergartenInfoBean {
    //幼儿园基本信息
    @Expose
      public long id ;

    @Expose
      public String name  ;

    /**
     * Kept as a raw JsonElement, so any JSON shape is accepted; callers must check its type before
     * reading it.
     */
    @Expose
      public JsonElement location ;

    @Expose
      public String address ;

    @Expose
     public long kid_capacity ;

    @Expose
     public List<Integer> subscribed_products ;

    @Expose
    public List<Integer> subscribed_functions ;

}
