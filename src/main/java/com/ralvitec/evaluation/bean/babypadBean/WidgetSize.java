/*
 * Two int dimensions, both 0 until assigned; it matches ScreenSize in shape but uses different
 * field names.
 */
package com.ralvitec.evaluation.bean.babypadBean;

/***************************************************************************************
 * Description：尺寸bean
 *
 ***************************************************************************************/
public class WidgetSize {
    //高宽：px  scale
    public int width;  //宽px
    public int height; //高px
}
