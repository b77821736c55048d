/*
 * Wraps the list of RoleType entries held in the roles field.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Roles {
    @Expose
    public List<RoleType> roles;
}
