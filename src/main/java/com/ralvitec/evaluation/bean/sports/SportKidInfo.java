/*
 * Describes one kid for display: name, avatar, kid and gender; the strings start empty and gender
 * starts at 0.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportKidInfo extends BaseBean {

	@Expose
	public String name="";
	@Expose
	public String avatar="";
	@Expose
	public String kid="";
	@Expose
	public int gender=0;
}
