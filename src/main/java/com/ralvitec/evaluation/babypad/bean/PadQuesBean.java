/*
 * Holds only a public string array, which is null until assigned.
 */
package com.ralvitec.evaluation.babypad.bean;

public class PadQuesBean {
    public  String[] strings;
}
