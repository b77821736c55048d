/*
 * Pairs generated image views with their data beans for the question screens, and sorts question
 * types into single and multiple choice. buildPositionMap writes each bean's list index into its
 * position field and keys the bean by its view's id. A click or drop handler can then go from a
 * view id to the bean and to its place in the list.
 */
package com.ralvitec.evaluation.babypad.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralvitec.evaluation.babypad.helper.QuestionLayoutHelper;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.RequestionInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerMapper extends QuestionLayoutHelper {
    public AnswerMapper(Context context, FrameLayout parent){
        super(context, parent);
    }
    // 位置索引映射<View id，bean>
    public Map<Integer, RequestionInfoBean> buildPositionMap(List<MyImageView> imageViews, List<RequestionInfoBean> listInfos){
        // Returns null rather than an empty map when either list is null or empty. The loop walks
        // the view list, so listInfos must hold at least as many entries as imageViews.
        if(imageViews == null || imageViews.size() == 0 || listInfos == null || listInfos.size() == 0){
            return null;
        }

        // View id，bean
        Map<Integer, RequestionInfoBean> idToBeanMap = new HashMap<Integer, RequestionInfoBean>();
        for(int i = 0; i < imageViews.size(); i++){
            listInfos.get(i).position = i;
            idToBeanMap.put(imageViews.get(i).getId(), listInfos.get(i));
        }

        return idToBeanMap;
    }
    /**
     * 判断是否是单选题
     *
     * @param type 题目类型
     * @return 类型为"3"或"1"时返回true 否则返回false
     */
    public boolean isSingleSelectType(String type) {
        if (type == null) {
            type = "";
        }
        // Only "3" and "1" count as single choice. Every other value returns false, including
        // null, which is treated as the empty string.
        switch (type.trim()) {
            case "3":
            case "1":
                return true;
            case "4":
            case "2":
            case "5":
            case "11":
            case "10":
            case "7":
                return false;
            default:
                return false;
        }
    }
}
