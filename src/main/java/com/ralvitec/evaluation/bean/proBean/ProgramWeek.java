/*
 * One week label with the solutions planned for that week.
 */
package com.ralvitec.evaluation.bean.proBean;

import java.util.List;

/**
 * 以周为单位，内含多个计划
 */
public class ProgramWeek {
    public String week;
    public List<Programsolution> solutions;
}
