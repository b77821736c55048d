/*
 * One like on a topic, carried in ClassZoneInfo.likes and HadGoodInfo. It holds ids for the like,
 * topic, parent and teacher as ints, a string kid_id, and the liker's name and type.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 点赞信息
 */
public class LikeInfo extends BaseBean {

    @Expose
    public int like_id; // 点赞的id
    @Expose
    public int topic;
    @Expose
    public int parent_id;
    @Expose
    public int teacher_id; // 老师ID
    @Expose
    public String kid_id;
    @Expose
    public String liker_name; // 点赞者姓名
    @Expose
    public int liker_type;

}
