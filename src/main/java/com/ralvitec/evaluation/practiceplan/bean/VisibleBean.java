/*
 * Serializable avatar, name and isCheck flag, distinct from the nested StatusBean.VisibleBean.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import java.io.Serializable;

public class VisibleBean implements Serializable {

    public String avatar;
    public String name;
    public boolean isCheck;
}
