/*
 * Poor and excellent child lists for one report area.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * // 评估报表
 */

public class FormChildItemBean extends BaseBean {
    @Expose
    public List<FormChildInfoBean> poor; // 待提高

    @Expose
    public List<FormChildInfoBean> excellent; // 优秀

    /**
     * Both start empty, so a key absent from the JSON still yields lists that can be iterated
     * without a null check.
     */
    public FormChildItemBean(){
        poor =new ArrayList<>();
        excellent =new ArrayList<>();
    }
}
