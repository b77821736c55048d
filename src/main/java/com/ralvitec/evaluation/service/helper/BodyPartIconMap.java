/*
 * Builds a fixed table from body part keys to drawable resource ids. The keys cover left and right
 * hand, left and right leg, and chest, each in a low and a high form; the hand keys map to arm
 * drawables. getIcons returns the map itself, so changes a caller makes are seen by every later
 * reader of the same instance.
 */
package com.ralvitec.evaluation.service.helper;

import com.ralvitec.evaluation.service.R;

import java.util.HashMap;

public class BodyPartIconMap
{
    private HashMap<String, Integer> icons = new HashMap<String, Integer>();
    
    public BodyPartIconMap()
    {
        icons.put("left_hand_low", R.drawable.ic_left_arm_low);
        icons.put("left_hand_low", R.drawable.ic_left_arm_low);
        icons.put("left_hand_high", R.drawable.ic_left_arm_high);
        icons.put("left_leg_low", R.drawable.ic_left_leg_low);
        icons.put("left_leg_high", R.drawable.ic_left_leg_high);
        icons.put("right_hand_low", R.drawable.ic_right_arm_low);
        icons.put("right_hand_high", R.drawable.ic_right_arm_high);
        icons.put("right_leg_low", R.drawable.ic_right_leg_low);
        icons.put("right_leg_high", R.drawable.ic_right_leg_high);
        icons.put("chest_low", R.drawable.ic_chest_low);
        icons.put("chest_high", R.drawable.ic_chest_high);
    }
    
    public HashMap<String, Integer> getIcons()
    {
        return icons;
    }
}
