/*
 * Holds one media item attached to an activity: its remote URL, its local path, and a flag that
 * tells a video from a picture. Plain setters fill these fields.
 */
package com.ralvitec.evaluation.sports.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

public class ActivityInfoBean extends BaseBean {
    public String fileUrl;    // 活动的图片或者视频url
    public String localFilePath;
    public boolean isVideoFlag = false;    // false为图片, true为视频

    /**
     * This getter reads the public field directly. SendMediasFragment calls it to put videos at
     * the front of a child's list.
     */
    public boolean isVideoFlag() {
        return isVideoFlag;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setVideoFlag(boolean videoFlag) {
        isVideoFlag = videoFlag;
    }
}
