/*
 * One answer option of a question: context text, seq, an integer score and advice text.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportOptionBean extends BaseBean {

	@Expose
	public String context;
	@Expose
	public String seq;
	@Expose
	public int score;
	@Expose
	public String advice;
}
