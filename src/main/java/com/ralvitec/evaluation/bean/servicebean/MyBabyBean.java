/*
 * Extends Baby with display state and measurement entry, including pending text values for height,
 * weight, sitting height, blood pressure, heart rate and vital capacity.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyBabyBean extends Baby {
	/**
	 * Sentinel meaning no height has been entered; writeHeight starts at this value.
	 */
	public static final float INVALID_HEIGHT_CM = -1;//无效身高

	public boolean isCheck;

	@Expose
	public String status;

    /*
     * 该选项为"已评"者，最近一次的评估日期
     */
	@Expose
	public String lasted_eval_date;

	@Expose
	public String created_str;

	public boolean isShowAlter;

	public boolean isForbitOperate = false;//体重身高是否在本次可以编辑


	/**
	 * Each measurement has two text slots, a plain one and a 1-suffixed one, and all start null
	 * until input is stored.
	 */
	public String tmpHeight = null;
	public String tmpWeight = null;
	public String tmpHeight1 = null;
	public String tmpWeight1 = null;
	public String tmpSit_height = null;
	public String tmpSit_height1 = null;
	// 血压-高压
	public String tmpHightblood=null;
	public String tmpHightblood1=null;
	// 血压--低压
	public String tmpLowblood=null;
	public String tmpLowblood1=null;
	public String tmpHeartRate=null;
	public String tmpHeartRate1=null;	
	// 肺活量
	public String tmpVitalcapacity=null;
	public String tmpVitalcapacity1=null;

	public boolean isImage;
	@Expose
	@SerializedName("height")
	public float writeHeight = INVALID_HEIGHT_CM;
	public float writeWeight = 0;

	public boolean isWeighted;

	public boolean isWeighted() {
		return isWeighted;
	}

	public void setWeighted(boolean isWeighted) {
		this.isWeighted = isWeighted;
	}
}
