/*
 * Table data adding a list of child grid entries, initially empty.
 */
package com.ralvitec.evaluation.bean.form;

import java.util.ArrayList;
import java.util.List;

public class Form1Bean extends BaseFormBean {
  //表格宫格数据
    public List<FormChildInfoBean> gridDatas=new ArrayList<>();
}
