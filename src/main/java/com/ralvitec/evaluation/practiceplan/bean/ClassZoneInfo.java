/*
 * Model for one class-zone topic. Fields marked @Expose take part in Gson conversion when Gson is
 * configured to require that annotation. The unannotated fields after them are local state filled
 * in for display and caching.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ClassZoneInfo extends BaseBean {
    @Expose
    public int topic_id;
    @Expose
    public String message;
    /**
     * Typed as Object, so its shape is not fixed and readers must inspect it.
     */
    @Expose
    public Object visible; // 可见对象
    @Expose
    public List<FileItemInfo> files;
    @Expose
    public List<Integer> klass_id; // 班级ID
    @Expose
    public List<String> labels; // 标签
    @Expose
    public KidInfo publisher_info;
    @Expose
    public int publisher;
    @Expose
    public int publisher_type; // 发布者类型
    @Expose
    public String create_time;
    @Expose
    public List<LikeInfo> likes;

    /*辅助param*/

    public List<FileItemInfo> pics; // 只用来存放 介质

    public List<FileItemInfo> audios; // 录音文件

    /**
     * Starts at -1 rather than the int default of 0.
     */
    public int type = -1;

    public String likesStr = ""; // 点赞的字符串显示

    public boolean isLike = false;

    public int likeNum = 0; // 点赞数量

    /**
     * Stays null until a like by the current user is assigned.
     */
    public LikeInfo userLikeInfo = null;

    public boolean isLocalCache = false; // 是否是本地缓存的数据

    public String localCacheRecordId = ""; // 本地缓存记录的id

}
