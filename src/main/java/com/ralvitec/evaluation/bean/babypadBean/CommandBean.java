package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************************************
 * Description：命令bean--练习管理
 *
 ***************************************************************************************/
public class CommandBean implements Serializable {
    /***
     * type: 0-获取指定习题
     * 1-上传验证后的习题
     * 2-上传新表情
     * 3-获取最新表情
     */
    @Expose
    public int type;
    /**
     * Data must stay Serializable, or serializing a CommandBean throws NotSerializableException.
     */
    @Expose
    public Data data;
    @Expose
    public String questiong_id;
    /**
     * target is a string, so compare with "1" through "7".
     */
    @Expose
    public String target;
    //1->seat_lesson 预览课
    //2-> 听课
    //3-> 课后作业
    //4-> 评测
    //5-> 测评题
    //6-> 胶囊习题
    //7-> 跳转到集锦页面
}
