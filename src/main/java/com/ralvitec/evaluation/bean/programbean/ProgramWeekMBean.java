/*
 * Carries one week number, stored as a string.
 */
package com.ralvitec.evaluation.bean.programbean;

public class ProgramWeekMBean {
    public String weekNumber;
}
