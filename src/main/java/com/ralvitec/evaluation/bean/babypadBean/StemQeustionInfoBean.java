/*
 * Only sup_id carries @Expose. A Gson instance that excludes unannotated fields therefore reads
 * and writes sup_id alone, and q_num, type and title keep their empty-string defaults.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/***************************************************************************************
 * Description：主要问题bean
 *
 ***************************************************************************************/

public class StemQeustionInfoBean extends BaseBean {
    @Expose
    public String sup_id = "";
    public String q_num = "";
    public String type = "";
    public String title = "";
}
