/*
 * Shows one fragment at a time inside a container of a FragmentActivity, choosing fragments by key
 * from a map the caller supplies. showFragment adds the chosen fragment on first use, with its key
 * as the tag, or unhides it. In the same committed transaction it hides every other added, visible
 * fragment; hideAll hides all added fragments. The map is held by reference, so later changes the
 * caller makes to it change which fragments these methods see.
 */
package com.ralvitec.evaluation.service.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ralvitec.evaluation.common.BaseFragment;

import java.util.Map;
import java.util.Map.Entry;

public class FragmentSwitcher
{
    private Map<String, Fragment> fragments;
    
    private FragmentActivity activity;
    
    private int containerId;
    
    /**
     * Constructor
     */
    public FragmentSwitcher(FragmentActivity activity, Map<String, Fragment> fragments, int containerId)
    {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
    }
    
    public void hideAll()
    {
        if(null != fragments)
        {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            
            for(Entry<String, Fragment> entry : fragments.entrySet())
            {
                Fragment fragment = entry.getValue();
                
                if(fragment.isAdded())
                {
                    transaction.hide(fragment);
                }
            }
            
            transaction.commit();
        }
    }
    
    public void showFragment(String key)
    {
        if(null != fragments)
        {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            
            for(Entry<String, Fragment> entry : fragments.entrySet())
            {
                Fragment fragment = entry.getValue();
                
                // Matching is by identity with the map's value for key. An unknown key matches
                // nothing, so the call only hides what is visible.
                if(fragment == fragments.get(key))
                {
                    if(!fragment.isAdded())
                    {
                        transaction.add(containerId, fragment, key);
                    }
                    else if(fragment.isHidden())
                    {
                        transaction.show(fragment);
                    }
                }
                else if(fragment.isAdded()
                        && !fragment.isHidden())
                {
                    transaction.hide(fragment);
                }
            }

            transaction.commit();
        }
    }
    
    public Fragment getFragment(String tag)
    {
        // Trims the tag before lookup; a null or empty tag returns null without touching the map.
        return null != fragments && !TextUtils.isEmpty(tag) ? fragments.get(tag.trim()) : null;
    }
    
    public void resumeFragment()
    {
        if(null != fragments)
        {
            for(Entry<String, Fragment> entry : fragments.entrySet())
            {
                Fragment fragment = entry.getValue();
                
                // BaseFragment instances get onReshow whatever their state. Other fragments get
                // onResume called directly, and only when already resumed.
                if(fragment instanceof BaseFragment)
                {
                    ((BaseFragment)fragment).onReshow();
                }
                else if(fragment.isResumed())
                {
                    fragment.onResume();
                }
            }
        }
    }
}
