/*
 * Both codes are held as Strings behind getters and setters, so callers compare text such as "1"
 * rather than ints. Each field stays null until it is set.
 */
package com.ralvitec.evaluation.bean.babypadBean;

public class Rule {
    private String upgrade_type;// 0:不强制升级，1:强制升级
    private String user_type;// B2C = 1, B2B = 2

    public String getUpgrade_type() {
        return upgrade_type;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUpgrade_type(String upgrade_type) {
        this.upgrade_type = upgrade_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
