package com.ralvitec.evaluation.bean.servicebean;

/**
 * Gender codes of users and kids: 1 male/boy, 2 female/girl.
 */
public enum UserGender {
    MALE(1),
    FEMALE(2);

    private final int gender;

    UserGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
