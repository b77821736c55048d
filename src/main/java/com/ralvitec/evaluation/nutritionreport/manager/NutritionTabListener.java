/*
 * Connects a RadioGroup of tabs to NutritionFragmentManager: each checked button id selects one
 * fragment type, which is shown while the others are hidden. The constructor registers the
 * listener and then checks the first child, and that check fires onCheckedChanged, so the first
 * tab's fragment is shown immediately. The bean passed in is forwarded to the weight and body
 * fragments when their tabs are selected.
 */
package com.ralvitec.evaluation.nutritionreport.manager;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;
import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.nutritionreport.fragment.FragmentBody;
import com.ralvitec.evaluation.nutritionreport.fragment.FragmentWeight;
import com.ralvitec.evaluation.nutritionreport.manager.NutritionFragmentManager.FragmentType;

/**
 * Function：评估报告 营养评估界面 顶部选项卡
 */

public class NutritionTabListener implements
        RadioGroup.OnCheckedChangeListener {

    private final NutritionFragmentManager fragmentManager;
    private DynamicBean dynamicBean = null;

    public NutritionTabListener(RadioGroup radioGroup,
                                NutritionFragmentManager fragmentManager, DynamicBean bean) {
        this.dynamicBean = bean;
        radioGroup.setOnCheckedChangeListener(this);
        this.fragmentManager = fragmentManager;
        // fragmentManager and dynamicBean must already be assigned at this point, because checking
        // the button calls onCheckedChanged synchronously.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);//第一个默认选中
        radioButton.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radioButtonWeight) {
            FragmentWeight weightFragment = (FragmentWeight) fragmentManager.getFragment(FragmentType.WEIGHT);
            // The bean is set before showFragment queues the add, so it is in place when the
            // fragment is created.
            weightFragment.setBean(dynamicBean);
            fragmentManager.showFragment(FragmentType.WEIGHT);
        } else if (checkedId == R.id.radioButtonBody) {
            // Uses the instance that showFragment returns; vitality is passed only when both that
            // instance and the bean are present.
            FragmentBody fb = (FragmentBody) fragmentManager.showFragment(FragmentType.BODY);
            if (fb != null && dynamicBean != null) {
                fb.setVitality(dynamicBean.bodyvitality);
            }
        } else if (checkedId == R.id.radioButtonWarn) {
            // The warn fragment receives no data from this listener.
            fragmentManager.showFragment(FragmentType.WARN);
        }
    }

}
