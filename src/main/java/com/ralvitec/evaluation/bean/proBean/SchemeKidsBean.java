/*
 * Child reference holding an avatar string and a kid_id string.
 */
package com.ralvitec.evaluation.bean.proBean;

import com.google.gson.annotations.Expose;

public class SchemeKidsBean {

@Expose
 public String avatar;

@Expose
 public String kid_id;
}
