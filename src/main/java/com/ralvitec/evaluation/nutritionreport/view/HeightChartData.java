/*
 * Computes, from bean.height, the inputs DrawLineView.setData takes for a height chart: month
 * labels, six value labels between bounds rounded out to multiples of 5, the series map, the step
 * between value labels, and the lower bound. bean.height.data is a list of rows in which row i
 * holds point i of every series; buildDataMap transposes it so that key j lists series j in point
 * order. The bounds come only from the first value of series 0, the last value of the last series,
 * and bean.height.value. buildHeightYLabels repeats the transposition inline rather than calling
 * buildDataMap.
 */
package com.ralvitec.evaluation.nutritionreport.view;

import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HeightChartData {
    /**
     * 获取x轴坐标文本
     */
    public static ArrayList<String> buildHeightXLabels(DynamicBean bean) {
        ArrayList<String> labels = new ArrayList<>();
        int startpos = bean.height.startpos;//第一个记录的月数
        int endpos = bean.height.endpos;//最后一个记录的月数
        int day = startpos / 12;//起始月数折算的年数
        labels.add(startpos + " 月");//底部显示x轴第一个坐标为记录开始的时间
        int count = endpos - startpos;
        for (int i = 0; i < count; i++) {
            startpos++;
            if (i == count - 1) {
                labels.add(startpos + " 月");
            } else {
                labels.add("" + startpos);
            }
        }
        return labels;
    }

    /**
     * 返回y轴坐标值文本
     * <p>
     * 算法思路：采用 最大值 /5 +1 *5  得到一个能被5整除的上限数
     * 采用 最小值 /5 *5  得到一个能被5整除的下限数
     */
    public static ArrayList<String> buildHeightYLabels(DynamicBean bean) {
        ArrayList<String> labels = new ArrayList<>();
        Map<Integer, ArrayList<Float>> dataMap = new HashMap<>();
        //构建数据
        ArrayList<ArrayList<Float>> standard = bean.height.data;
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

        // Bounds use only this value, the last value of the last series, and the current height
        // value.
        float firstDataValue = dataMap.get(0).get(0);//真实值的第一位
        float endDataValue = dataMap.get(dataMap.size() - 1).get(dataMap.get(dataMap.size() - 1).size() - 1);
        float maxValue = (endDataValue > bean.height.value) ? endDataValue : bean.height.value;//找到最大值
        float minValue = (bean.height.value <= firstDataValue) ? bean.height.value : firstDataValue;//找到最小值

        // Example: a maximum of 92.3 gives (int)(18.46 + 1) * 5 = 95 and a minimum of 47.8 gives
        // (int)9.56 * 5 = 45, for a step of 10 and labels 45, 55 through 95. A maximum already on
        // a multiple still rises, e.g. 90 becomes 95.
        int max = (int) ((maxValue / 5) + 1) * 5;//找到最大值的上限
        // 找到最小值的下限
        int min = (int) (minValue / 5) * 5;
        //y轴分为5段
        int y = (max - min) / 5;
        //获取y轴各个线段代表的值
        for (int i = 0; i <= 5; i++) {
            // Six labels from min to min + 5 * step; both bounds are multiples of 5, so the top
            // label always equals max.
            labels.add(min + (y * i) + "");
        }
        return labels;
    }

    //获取数据源
    public static Map<Integer, ArrayList<Float>> getHeightData(DynamicBean bean) {
        return buildDataMap(bean);
    }

    /**
     * 获取y轴分段值
     */
    public static int getHeightInterval(DynamicBean bean) {
        // Repeats the bound computation of buildHeightYLabels on a freshly built map, so it
        // returns that method's label step, e.g. 10 for bounds 45 and 95.
        Map<Integer, ArrayList<Float>> dataMap = buildDataMap(bean);
        float firstDataValue = dataMap.get(0).get(0);//真实值的第一位
        float endDataValue = dataMap.get(dataMap.size() - 1).get(dataMap.get(dataMap.size() - 1).size() - 1);
        float maxValue = (endDataValue >= bean.height.value) ? endDataValue : bean.height.value;//找到最大值
        float minValue = (bean.height.value <= firstDataValue) ? bean.height.value : firstDataValue;//找到最小值
        int max = (int) ((maxValue / 5) + 1) * 5;//找到最大值的上限
        // 找到最小值的下限
        int min = (int) ((minValue / 5)) * 5;
        //y轴分为5段
        return (max - min) / 5;
    }

    /**
     * 找到区间最小值
     *
     * @param bean 值参数
     * @return 返回y轴最小值
     */
    public static int getHeightMinValue(DynamicBean bean) {
        // Returns the lower label bound: the smaller of the first series-0 value and
        // bean.height.value, truncated to a multiple of 5, e.g. 47.8 gives 45 and 45.0 stays 45.
        Map<Integer, ArrayList<Float>> dataMap = buildDataMap(bean);
        float firstDataValue = dataMap.get(0).get(0);//真实值的第一位
        float endDataValue = dataMap.get(dataMap.size() - 1).get(dataMap.get(dataMap.size() - 1).size() - 1);
        float strMinValue = (endDataValue >= bean.height.value) ? endDataValue : bean.height.value;//找到最大值
        float minValue = (bean.height.value <= firstDataValue) ? bean.height.value : firstDataValue;//找到最小值
        return (int) (minValue / 5) * 5;
    }

    /**
     * 构建数据源
     */
    private static Map<Integer, ArrayList<Float>> buildDataMap(DynamicBean bean) {
        Map<Integer, ArrayList<Float>> dataMap = new HashMap<>();
        ArrayList<ArrayList<Float>> standard = bean.height.data;
        // Same transposition as buildHeightYLabels: key j collects entry j from every row in row
        // order.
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
}
