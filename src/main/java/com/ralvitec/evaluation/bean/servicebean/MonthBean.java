/*
 * Wraps the JSON age_stages array as a list of Month entries.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonthBean extends BaseBean {
	@SerializedName("age_stages")
	public ArrayList<Month> age_stages;
}
