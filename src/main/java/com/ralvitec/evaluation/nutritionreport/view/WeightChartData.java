/*
 * Computes, from bean.weight, the inputs DrawLineView.setData takes for a weight chart: position
 * labels marked in cm, six value labels spaced evenly between bounds rounded out to multiples of
 * 5, the series map, the label step, and the lower bound. bean.weight.data is a list of rows in
 * which row i holds point i of every series; buildDataMap transposes it so that key j lists series
 * j. The bounds come only from the first value of series 0, the last value of the last series, and
 * bean.weight.value. buildWeightYLabels repeats the transposition inline instead of calling
 * buildDataMap.
 */
package com.ralvitec.evaluation.nutritionreport.view;

import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeightChartData {

    /**
     * 获取x轴坐标文本
     */
    public static ArrayList<String> buildWeightXLabels(DynamicBean bean) {
        // Produces endpos - startpos + 1 labels, with cm on the first and last, e.g. startpos 80
        // and endpos 83 give 80cm, 81, 82, 83cm; equal positions give only the first label.
        ArrayList<String> labels = new ArrayList<>();
        int count = bean.weight.endpos - bean.weight.startpos;
        int startpos = bean.weight.startpos;//第一个记录的起点
         labels.add(bean.weight.startpos + "cm" );//底部显示x轴第一个坐标

        for (int i = 0; i < count; i++) {
            startpos++;
            if (i == count - 1) {
                labels.add( startpos+ "cm" );
            } else {
                labels.add("" + startpos);
            }
        }
        return labels;
    }
    /**
     * 获取y轴坐标数值分段文本
     */
    public static ArrayList<String> getWeightYLabels(DynamicBean bean) {
       return buildWeightYLabels(bean);
    }
    //获取数据源
    public static Map<Integer,ArrayList<Float>> getWeightData(DynamicBean bean){
        return buildDataMap(bean);
    }
    /**
     * 获取y轴分段值
     */
    public static int getWeightInterval(DynamicBean bean){
        // Recomputes the bounds on a fresh map and returns the step between adjacent value labels,
        // e.g. values 6.2 and 17.8 give bounds 5 and 20 and a step of 3.
        Map<Integer, ArrayList<Float>> dataMap = buildDataMap(bean);
        float firstDataValue = dataMap.get(0).get(0);//真实值的第一位
        float endDataValue = dataMap.get(dataMap.size() - 1).get(dataMap.get(dataMap.size() - 1).size() - 1);
        float maxValue = (endDataValue > bean.weight.value) ? endDataValue : bean.weight.value;//找到最大值
        float minValue = (bean.weight.value <= firstDataValue) ? bean.weight.value : firstDataValue;//找到最小值
        int max = (int) ((maxValue / 5) + 1) * 5;//找到最大值的上限
        // 找到最小值的下限
        int min = (int) ((minValue / 5)) * 5;
        //y轴分为5段
        return (max-min)/5;
    }
    /**
     * 找到区间最小值
     *
     * @param bean 值参数
     * @return 返回y轴最小值
     */
    public static int getWeightMinValue(DynamicBean bean) {
        // Lower label bound: the smaller of the first series-0 value and bean.weight.value,
        // truncated to a multiple of 5, e.g. 6.2 gives 5.
        Map<Integer, ArrayList<Float>> dataMap = buildDataMap(bean);
        float firstDataValue = dataMap.get(0).get(0);//真实值的第一位
        float endDataValue = dataMap.get(dataMap.size() - 1).get(dataMap.get(dataMap.size() - 1).size() - 1);
        float maxValue = (endDataValue >= bean.weight.value) ? endDataValue : bean.weight.value;//找到最大值
        float minValue = (bean.weight.value <= firstDataValue) ? bean.weight.value : firstDataValue;//找到最小值
        return (int) (minValue / 5) * 5;
    }
    /**
     * 构建数据源
     */
    private static Map<Integer,ArrayList<Float>> buildDataMap(DynamicBean bean){
        Map<Integer, ArrayList<Float>> dataMap = new HashMap<>();
        ArrayList<ArrayList<Float>> standard = bean.weight.data;
        // Row 0 creates one list per column and later rows append to them, so no later row may
        // have more entries than row 0.
        for (int i = 0; i < standard.size(); i++) {
            ArrayList<Float> aPhaseData = standard.get(i);
            if (i == 0) {
                for (int j = 0; j < aPhaseData.size(); j++) {
                    ArrayList<Float> temp = new ArrayList<>();
                    temp.add(aPhaseData.get(j));
                    dataMap.put(j, temp);
                }
            } else {
                for (int j = 0; j < aPhaseData.size(); j++) {
                    dataMap.get(j).add(aPhaseData.get(j));
                }
            }
        }
        return dataMap;
    }
    /**
     * 返回y轴坐标值文本
     * 算法思路：采用 最大值 /5 +1 *5  得到一个能被5整除的上限数
     * 采用 最小值 /5 *5  得到一个能被5整除的下限数
     */
    private static ArrayList<String> buildWeightYLabels(DynamicBean bean) {
        ArrayList<String> labels = new ArrayList<>();
        Map<Integer, ArrayList<Float>> dataMap = new HashMap<>();
        //构建数据
        ArrayList<ArrayList<Float>> standard = bean.weight.data;
        for (int i = 0; i < standard.size(); i++) {
            ArrayList<Float> aPhaseData = standard.get(i);
            if (i == 0) {
                for (int j = 0; j < aPhaseData.size(); j++) {
                    ArrayList<Float> temp = new ArrayList<>();
                    temp.add(aPhaseData.get(j));
                    dataMap.put(j, temp);
                }
            } else {
                for (int j = 0; j < aPhaseData.size(); j++) {
                    dataMap.get(j).add(aPhaseData.get(j));
                }
            }
        }
        // Bounds use only this value, the last value of the last series, and the current weight
        // value.
        float firstDataValue = dataMap.get(0).get(0);//真实值的第一位
        float endDataValue = dataMap.get(dataMap.size() - 1).get(dataMap.get(dataMap.size() - 1).size() - 1);
        float maxValue = (endDataValue >= bean.weight.value) ? endDataValue : bean.weight.value;//找到最大值
        float minValue = (bean.weight.value <= firstDataValue) ? bean.weight.value : firstDataValue;//找到最小值

        // Example: values 6.2 and 17.8 give min 5 and max (int)(3.56 + 1) * 5 = 20, a step of 3,
        // and labels 5, 8, 11, 14, 17, 20. A maximum already on a multiple still rises, e.g. 20
        // becomes 25.
        int max = (int) ((maxValue / 5) + 1) * 5;//找到最大值的上限
        // 找到最小值的下限
        int min = (int) ((minValue / 5)) * 5;
        //y轴分为5段
        int y = (max - min) / 5;
        //获取y轴各个线段代表的值
        for (int i = 0; i <= 5; i++) {
            // Both bounds are multiples of 5, so the sixth label, min + 5 * step, always equals
            // max.
            labels.add(min + (y * i) + "");
        }
        return labels;
    }


}
