/*
 * Pairs one child's profile with the media attached to that child and with the training result
 * texts. Getters that read the profile return fallback values when no profile is set. The two
 * counters walk the media list and split it into pictures and videos.
 */
package com.ralvitec.evaluation.sports.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.UserGender;

import java.util.List;

public class CollectionInfoBean extends BaseBean {
    public MyBabyBean babyBean;    // 宝宝信息
    public List<ActivityInfoBean> activityInfoList;    // 视频和照片集合
    public String highContent; //训练达标
    public String lowContent;    //训练不达标

    public String unit;
    public String content = "";
    public boolean isGood = false;

    public List<ActivityInfoBean> getActivityInfoList() {
        return activityInfoList;
    }

    public String getAvatar() {
        return babyBean == null ? "" : babyBean.avatar;
    }

    public int getGender() {
        // With no profile, the gender falls back to the FEMALE value instead of failing.
        return babyBean == null ? UserGender.FEMALE.getGender() : babyBean.gender;
    }

    public String getId() {
        return babyBean == null ? "" : babyBean.kid_id;
    }

    /**
     * Counts the non-null entries whose video flag is false. A null list gives 0, and a list of
     * [picture, null, video] gives 1.
     */
    public int getImageCount() {
        int imageCount = 0;
        if (activityInfoList != null) {
            for (int i = 0; i < activityInfoList.size(); i++) {
                if (activityInfoList.get(i) == null) {
                    continue;
                }
                if (!activityInfoList.get(i).isVideoFlag) {
                    imageCount++;
                }
            }
        }
        return imageCount;
    }

    public String getName() {
        return babyBean == null ? "" : babyBean.name;
    }

    /**
     * Mirrors getImageCount but counts the entries flagged as video, also skipping nulls. The two
     * counts therefore add up to the number of non-null entries.
     */
    public int getVideoCount() {
        int videoCount = 0;
        if (activityInfoList != null) {
            for (int i = 0; i < activityInfoList.size(); i++) {
                if (activityInfoList.get(i) == null) {
                    continue;
                }
                if (activityInfoList.get(i).isVideoFlag) {
                    videoCount++;
                }
            }
        }
        return videoCount;
    }

    public void setActivityInfoList(List<ActivityInfoBean> activityInfoList) {
        this.activityInfoList = activityInfoList;
    }
}
