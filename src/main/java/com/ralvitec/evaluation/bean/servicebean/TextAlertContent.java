/*
 * Holds one tip text read from the JSON key outdoor_behavior_tip.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.SerializedName;

public class TextAlertContent {
	@SerializedName("outdoor_behavior_tip")
	public String outdoor_behavior_tip;
}
