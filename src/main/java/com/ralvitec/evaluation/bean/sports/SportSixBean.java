/*
 * One entry of sport results: title, question_id, radar_name, kids grouped in a SportSixKids, and
 * a float average.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportSixBean extends BaseBean {

	@Expose
	public String title;
	@Expose
	public int question_id;
	@Expose
	public String radar_name;
	@Expose
	public SportSixKids kids;
	@Expose
	public float average;
}
