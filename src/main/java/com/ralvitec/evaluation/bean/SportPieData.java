/*
 * Gson target holding boy and girl average heights as ints plus a SportPieLevelCount; keys match
 * the snake_case field names.
 */
package com.ralvitec.evaluation.bean;

/****************************************************************************************
 * Description：体豪智运动统计图Bean
 *
 ****************************************************************************************/

public class SportPieData {

    public int boy_average_height;
    public int girl_average_height;
    public SportPieLevelCount level_count;

}
