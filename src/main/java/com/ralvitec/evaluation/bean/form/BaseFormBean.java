package com.ralvitec.evaluation.bean.form;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估报表基类
 */

public class BaseFormBean {
    //表格是否展开
    public boolean moreIsOpen = false;
    //表格列标题
    public List<String> cloumnDatas=new ArrayList<>();

}
