/*
 * One teacher's plan: a count string and its weeks list.
 */
package com.ralvitec.evaluation.bean.proBean;

import java.util.List;

/**
 * 单个老师的计划，按周划分
 */
public class ProgramTeacherBean {
    public String count;
    public List<ProgramWeek> weeks;
}
