/*
 * Command payload carrying a type, a Data context and a QuesId list. Its fields lack @Expose, so a
 * Gson instance that requires @Expose would skip them all.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import java.util.List;

/***************************************************************************************
 * Description：命令bean--练习管理
 *
 ***************************************************************************************/
public class Command {
    /***
     * type: 0-获取指定习题
     * 1-上传验证后的习题
     * 2-上传新表情
     */
    public int type;
    public Data data;
    public List<QuesId> ids;
}
