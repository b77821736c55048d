/*
 * Mutable state for one exercise item: position and size with temp copies, type, URLs, info text,
 * question id and answer, selection and hold flags, and two indices.
 */
package com.ralvitec.evaluation.bean.babypadBean;

/***************************************************************************************
 * Description：习题bean
 *
 ***************************************************************************************/
public class RequestionInfoBean {
    public int x;
    public int y;
    public int width;
    public int height;
    public int tempHeight;
    public int tempWidth;
    public String type;
    public String url = "";
    public String v_url;
    public String info = "";
    public String questionId;
    public String answer;
    /**
     * Starts null, unlike url, info and identify, which start empty, so check it before use.
     */
    public String selectedUrl = null;
    public String selectedAnimationType = null;
    public String identify = "";
    public boolean isSelected = false;
    public boolean isHold = false;
    /**
     * Starts at -1, outside any valid list index.
     */
    public int dragPosition = -1;
    public int position = -1;//加载位置
}
