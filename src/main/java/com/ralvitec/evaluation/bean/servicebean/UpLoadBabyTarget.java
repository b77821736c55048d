package com.ralvitec.evaluation.bean.servicebean;

/**
 * height and weight are primitive floats, so an unset value reads as 0, not empty.
 */
public class UpLoadBabyTarget {
	/* 班级ID */
	// 必填
	public int klass;

	/* 学生ID */
	// 必填
	public String kid;

	//必填
	public int kindergarten;
	
	/* 身高 */
	// can be empty
	public float height;

	/* 体重 */
	// 可空
	public float weight;

	
	/* 年龄（以月为单位，比如60个月，请填60） */
	// 必填
	public int age_month;
}
