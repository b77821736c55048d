/*
 * Question operation area with int position and size fields; putInfos holds RequestionInfoBean
 * items and stays null until assigned.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import java.util.List;

/***************************************************************************************
 * Description：题目操作区域
 *
 ***************************************************************************************/

public class QuestionRectBean {
    public int x;
    public int y;
    public int height;
    public int width;
    public List<RequestionInfoBean> putInfos;
}
