package com.ralvitec.evaluation.bean.servicebean;

/**
 * Role codes of RoleType.role_type: 1 director, 2 teacher, 3 parent.
 */
public enum UserRole {
    DIRECTOR(1),
    TEACHER(2),
    PARENT(3);

    private final int type;

    UserRole(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
