/*
 * Describes one behaviour audio clip read by Gson, plus two local fields for its playback state
 * and list position; playState and serialNumber have no key mapping and both start at 0.
 */
package com.ralvitec.evaluation.bean.questionBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Description: 音频信息Bean </p>
 */

public class AudioInfoBean {
    /**
     * 行为音频序号
     */
    @Expose
    @SerializedName(value = "seq")
    public int seq;
    /**
     * 音频名称
     */
    @Expose
    @SerializedName(value = "audio_name")
    public String audioTitle;
    /**
     * 行为音频地址
     */
    @Expose
    @SerializedName(value = "audio_url")
    public String audioUrl;
    /**
     * 行为音频时长
     */
    @Expose
    @SerializedName(value = "duration")
    public int duration;

    /**
     * Integer type code read from the "audio_type" key.
     */
    @Expose
    @SerializedName(value = "audio_type")
    public int audio_type;



    /**
     * 播放状态  0：未播放  1：播放中  3:已经播放
     */
    public int playState = 0;



    /**
     * 当前音频在列表中的排列序号
     */
    public int serialNumber = 0;
}
