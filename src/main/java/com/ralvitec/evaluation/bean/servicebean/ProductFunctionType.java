/*
 * Numbers product function types in sequence from ONLY_EVALUATION = 1, each constant one more than
 * the one before, up to SPORTS_EVALUATION_WITH_PLAN = 10.
 */
package com.ralvitec.evaluation.bean.servicebean;

public class ProductFunctionType {

    public static final int ONLY_EVALUATION = 1;                //纯评估
    public static final int EVALUATION_PLAN = ONLY_EVALUATION + 1;  //评估、计划
    public static final int PARENT_COURSE = EVALUATION_PLAN + 1; //育儿课程
    public static final int HEALTHY_FOOD = PARENT_COURSE + 1;    //营养食材
    public static final int HEALTHY_FOOD_PLAN = HEALTHY_FOOD + 1;//营养配餐
    public static final int CONCENTRATION = HEALTHY_FOOD_PLAN + 1;    //专注


    /*以及版本*/
    public static final int ONLY_EARLY_EDU_EVALUATION = CONCENTRATION + 1;
    /**
     * Equals 8, right after ONLY_EARLY_EDU_EVALUATION at 7; inserting a constant earlier shifts
     * every value after it.
     */
    public static final int EARLY_EDU_EVALUATION_PLAN = ONLY_EARLY_EDU_EVALUATION + 1;

    /*运动评估版本*/
    public static final int SPORTS_EVALUATION = EARLY_EDU_EVALUATION_PLAN + 1; //仅有运动评估
    public static final int SPORTS_EVALUATION_WITH_PLAN = SPORTS_EVALUATION + 1; //有运动评估以及计划

}
