/*
 * One file attached to a topic. The @Expose fields hold the stored record, with duration kept as a
 * string. The two boolean flags at the end are local state that is not exposed.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class FileItemInfo extends BaseBean {
    @Expose
    public int file_id;
    @Expose
    public String file;
    @Expose
    public String media_id;
    @Expose
    public int file_type;
    @Expose
    public int topic_id;
    @Expose
    public int seq;
    @Expose
    public String duration;
    @Expose
    public String create_time;

    public boolean audioIsPlaying = false; // 内部用来暂时标记语音播放的

    public boolean isLocalCache = false;// 用来标记本地添加的项

}
