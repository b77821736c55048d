/*
 * Plain holder for one evaluation table row: a title, to-improve and excellent counts with
 * matching percentage strings that start at "0%", and icon id.
 */
package com.ralvitec.evaluation.bean.evaluationFormBean;

import com.ralvitec.evaluation.bean.form.FormChildInfoBean;

import java.util.List;

/**
 * 评估数据表格bean类
 */

public class EvaluateFormItemInfo {
    public String title="";          // 左侧liste标题
    public String promotePercent="0%";  // 待提高百分比
    public String excellentPercent="0%";  // 优秀百分比
    public int promoteNum;         // 待提高 个数
    public int excellentNum ;          // 优秀  个数
    /**
     * Unlike the form beans, this list and promoteList start null until a caller assigns them.
     */
    public List<FormChildInfoBean> excellentList; //优秀数据
    public List<FormChildInfoBean> promoteList; //待提高数据
    public int headIconId; //图标头部icon
    /**
     * Defaults to false; nothing here changes it.
     */
    public boolean moreIsOpen = false;
}
