/*
 * Holds a status code, a description and the resulting LikeInfo; unlike most beans here, it does
 * not extend BaseBean.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.google.gson.annotations.Expose;

/*点赞请求的返回结果*/
public class HadGoodInfo {

    @Expose
    public int code;

    @Expose
    public String description;

    @Expose
    public LikeInfo topic_like;

}
