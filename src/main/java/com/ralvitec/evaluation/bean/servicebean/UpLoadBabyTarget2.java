package com.ralvitec.evaluation.bean.servicebean;

/**
 * The optional measures are primitive floats, so any left unset stay 0 rather than absent.
 */
public class UpLoadBabyTarget2 {
	////必填   学生ID 
	public String kid;

	// 可空   身高 
	public float height;
	// 可空   体重
	public float weight;

	// 可空   坐高
	public float sit_height;
	// 可空   血压-高
	public float high_blood_pressure;
	// 可空   血压-低
	public float low_blood_pressure;
	// 可空   心率
	public float heart_rate;
	// 可空   肺活量
	public float vital_capacity;
	
	
	public UpLoadBabyTarget2(){
		
	}
	
	/**
	 * Takes eight positional values, seven of them floats; swapped arguments still compile, so
	 * keep this order.
	 */
	public UpLoadBabyTarget2(String _kid,float _height,float _weight,float _sit_height,float _high_blood_pressure,float _low_blood_pressure,float _heart_rate,float _vital_capacity){
		kid=_kid;
		height=_height; weight=_weight; sit_height=_sit_height;
		high_blood_pressure=_high_blood_pressure; 
		low_blood_pressure=_low_blood_pressure; heart_rate=_heart_rate;
		vital_capacity=_vital_capacity;
	}
}
