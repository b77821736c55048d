/*
 * Selectable option: a title plus a selected flag starting false.
 */
package com.ralvitec.evaluation.bean.optionBean;

/**
 * 选项bean类
 */
public class OptionInfo {
    public boolean isSelected;
    public String optionTitle;
}
