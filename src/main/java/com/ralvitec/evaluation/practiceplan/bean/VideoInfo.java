/*
 * Serializable post draft holding time, desc, a string voiceTime, picture entries, kid id, class
 * ids, visible and label lists, itemnum, and a type that defaults to empty.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {
    /**
     * Must be Serializable too, since picList elements are written along with the outer object.
     */
    public static class PictureBeean implements Serializable {
        public String videopath;
        public String picPath;
        public int voiceTime;
        public String audiopath;
    }

    /**
     * Same value as in VideoInfoBean2; serialization only compares it within one class, so sharing
     * it has no effect across classes.
     */
    private static final long serialVersionUID = 3143551570677609540L;
    public String time;
    public String desc;
    public String voiceTime;
    public List<VideoInfo.PictureBeean> picList;// 也包含视频信息
    public int kid_id; // 宝宝ID
    public List<Integer> klass_id_List;
    public List<String> visibleList;
    public List<String> labelsList;
    public String itemnum;
    public String type = ""; // 本地视频添加
}
