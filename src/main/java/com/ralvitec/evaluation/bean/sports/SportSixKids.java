/*
 * Groups SportKidInfo lists into three exposed buckets: standard, excellent and not_standard.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportSixKids extends BaseBean {

	@Expose
	public List<SportKidInfo> standard;
	@Expose
	public List<SportKidInfo> excellent;
	@Expose
	public List<SportKidInfo> not_standard;
}
