/*
 * Question body: a title, a unit string and the list of SportOptionBean choices offered.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportQuestionContentBean extends BaseBean {

	@Expose
	public String title;
	@Expose
	public String unit;
	@Expose
	public List<SportOptionBean> options;
}
