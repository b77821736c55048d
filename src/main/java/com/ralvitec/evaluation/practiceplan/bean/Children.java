/*
 * A name plus an isF flag that starts false; Labels holds these.
 */
package com.ralvitec.evaluation.practiceplan.bean;

public class Children {
    public  String  name;
    public boolean isF =false;
}
