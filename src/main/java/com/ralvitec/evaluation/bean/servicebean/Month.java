/*
 * Holds one age stage: the JSON key name maps to age_name and pk to age_id, which is kept as a
 * string.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.SerializedName;

//    age_stages": [
//    {
//        "status": "P",
//            "name": "1岁(12个月-23个月)",
//            "pk": 12
//    },

public class Month extends BaseBean {
	@SerializedName("name")
	public String age_name;

	@SerializedName("pk")
	public String age_id;


	/**
	 * Local selection flag for list display, false by default.
	 */
	public boolean isSelecetGroupItem;
}
