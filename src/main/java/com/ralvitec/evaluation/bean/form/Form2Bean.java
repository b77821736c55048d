package com.ralvitec.evaluation.bean.form;

import java.util.ArrayList;
import java.util.List;

/**
 * Label colors default to -1 and the lists start empty. The top and bottom halves each carry their
 * own label and grid.
 */
public class Form2Bean extends BaseFormBean {
    // 上方 标签颜色
    public int topLabelColor=-1;
    // 上方标签文本
    public String topLabel="";
    // 上方 宫格 数据
    public List<FormChildInfoBean> topGridDatas =new ArrayList<>();

    // 下方 标签颜色
    public int bottomLabelColor=-1;
    // 下方标签文本
    public String bottomLabel="";
    // 下方 宫格 数据
    public List<FormChildInfoBean> bottomGridDatas =new ArrayList<>();
}
