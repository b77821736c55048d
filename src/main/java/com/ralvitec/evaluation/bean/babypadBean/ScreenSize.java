/*
 * Screen width and height as ints, both 0 until assigned.
 */
package com.ralvitec.evaluation.bean.babypadBean;

public class ScreenSize {
    public int screenWidth;
    public int screenHeight;
}
