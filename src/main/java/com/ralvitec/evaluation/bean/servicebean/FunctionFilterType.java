/*
 * Packs feature numbers into a long bit mask, one bit per number, and tests single bits.
 */
package com.ralvitec.evaluation.bean.servicebean;

public class FunctionFilterType {
    // 功能过滤掩码
    // 无功能
    public static final int FILTER_NONE = 0;
    // 是否有能力评估功能
    public static final int EARLY_EVALUATION = 2;
    // 是否有行为观察功能
    public static final int CHILD_EVALUATION = 3;
    // 是否有营养评估功能
    public static final int NUTRITION_EVALUATION = 4;
    // 是否有班级圈功能
    public static final int CLASS_CIRCLE = 5;
    // 是否有课程功能
    public static final int PLAN = 6;
    //是否有体育管理功能
    public static final int SPORTS_FUNCTION_TYPES = 7;

    private long type = 0;

    /**
     * Null or empty input gives 0; buildType(EARLY_EVALUATION, PLAN) is 4 | 64 = 68.
     */
    public static long buildType(int... types) {
        long ret = 0;
        if (types != null) {
            for (int t : types) {
                ret |= (1 << t);
            }
        }
        return ret;
    }

    /**
     * With filter 68, PLAN (bit 6) is present and CHILD_EVALUATION (bit 3) is not.
     */
    public static boolean hasFunction(long filter, int funcType) {
        return ((1 << funcType) & filter) != 0;
    }
}
