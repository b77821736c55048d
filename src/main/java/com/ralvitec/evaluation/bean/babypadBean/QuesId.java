package com.ralvitec.evaluation.bean.babypadBean;

/***************************************************************************************
 * Description：问题列表bean
 *
 ***************************************************************************************/
public class QuesId {
    /***
     * 问题编号, 唯一标识
     */
    public String q_id;
}
