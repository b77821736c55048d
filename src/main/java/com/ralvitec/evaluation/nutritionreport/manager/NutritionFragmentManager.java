/*
 * Keeps one instance each of the weight, body and warn fragments, created in the constructor, and
 * switches which of them is visible in a single container view. showFragment adds the requested
 * fragment on first use, shows it again if it was hidden, and hides every other fragment that is
 * added and visible, all within one transaction. The map holds the instances for reuse, so
 * getFragment returns the same object that showFragment later adds or shows.
 */
package com.ralvitec.evaluation.nutritionreport.manager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.ralvitec.evaluation.nutritionreport.fragment.BaseFragment;
import com.ralvitec.evaluation.nutritionreport.fragment.FragmentBody;
import com.ralvitec.evaluation.nutritionreport.fragment.FragmentWarn;
import com.ralvitec.evaluation.nutritionreport.fragment.FragmentWeight;

import java.util.HashMap;
import java.util.Map;

/**
 * Function：评估报告 营养评估fragment管理器
 */

public class NutritionFragmentManager {
    public enum FragmentType {
        WEIGHT, BODY, WARN,;
    }

    private Map<FragmentType, BaseFragment> fragments = new HashMap<>();
    private FragmentManager fragmentManager;
    /**
     * View id of the container that every fragment is added to.
     */
    private int containerId;

    public NutritionFragmentManager(Activity context, int layoutResId) {
        this.containerId = layoutResId;
        fragmentManager = context.getFragmentManager();
        fragments.put(FragmentType.WEIGHT, new FragmentWeight());
        fragments.put(FragmentType.BODY, new FragmentBody());
        fragments.put(FragmentType.WARN, new FragmentWarn());
    }

    public Fragment getFragment(FragmentType type) {
        return fragments.get(type);
    }

    // 显示某个fragment的同时隐藏其他
    public Fragment showFragment(FragmentType fragmentType) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Map.Entry<FragmentType, BaseFragment> entry : fragments.entrySet()) {
            Fragment fragment = entry.getValue();
            // Identity comparison against the map entry picks out the requested fragment.
            if (fragment == fragments.get(fragmentType)) {
                if (!fragment.isAdded()) {
                    // The tag is the enum constant's name, e.g. WEIGHT.
                    ft.add(containerId, fragments.get(fragmentType), "" + fragmentType);
                } else if (fragment.isHidden()) {
                    ft.show(fragment);
                }
            } else {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    ft.hide(fragment);
                }
            }
        }
        // commit only schedules the transaction, so a newly added fragment is not yet attached
        // when this method returns.
        ft.commit();
        return fragments.get(fragmentType);
    }

}
