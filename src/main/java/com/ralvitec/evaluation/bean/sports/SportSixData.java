/*
 * Holds total and tested counts, both initialised to 0, plus the list of SportSixBean entries
 * under sport_data.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportSixData extends BaseBean {
	@Expose
	public int total=0;
	@Expose
	public int tested=0;
	@Expose
	public List<SportSixBean> sport_data;
}
