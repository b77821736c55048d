/*
 * One band of kids: a title, kids_num starting at 0, percentage text starting as "0%", and the
 * SportKidInfo entries.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportKidInfoList extends BaseBean {

	@Expose
	public String title;
	@Expose
	public int kids_num = 0;
	@Expose
	public String percentage = "0%";
	@Expose
	public List<SportKidInfo> kids;

}
