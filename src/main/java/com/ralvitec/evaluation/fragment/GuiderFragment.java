/*
 * Shows the guide pages in a ViewPager and moves on to sign-in when the pager's jump action fires.
 * Each attach clears the image cache and deletes the cache directory. Each resume builds a fresh
 * pager adapter and registers this fragment as its jump listener.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.adapter.GuiderPagerAdapter;
import com.ralvitec.evaluation.babypad.helper.ImageCacheHelper;
import com.ralvitec.evaluation.common.BaseActivity;
import com.ralvitec.evaluation.common.config.AudioPaths;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.practiceplan.utils.PictureStore;

/**
 * 功能：引导页 <br>
 */
public class GuiderFragment extends RalvitecFragment implements GuiderPagerAdapter.OnJumpClickListener {

    public static final String TAG = GuiderFragment.class.getSimpleName();

    private GuiderPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    public static GuiderFragment newInstance() {
        return new GuiderFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guider, container, false);
    }

    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        viewPager = (ViewPager) findView(R.id.view_pager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on every attach, before any view exists, so the cleanup does not depend on the
        // layout.
        ImageCacheHelper.clearCache(getApplicationContext());
        // 删除缓存目录
        if (AudioPaths.cacheDir != null) {
            PictureStore.deleteDir(AudioPaths.cacheDir);
        }
    }
    
    @Override
    public boolean onFragmentBackPressed() {
    	 return super.onActivityBackPressed();
    }
    
    @Override
    public void onFragmentResume() {
    	super.onFragmentResume();
        // viewPager is set in onViewCreated, so this depends on onFragmentResume running after the
        // view is created.
        pagerAdapter = new GuiderPagerAdapter(getActivityContext());
        viewPager.setAdapter(pagerAdapter);
        // The listener is attached to the new adapter each time, so jump clicks always reach
        // onJumpClick below.
        pagerAdapter.setOnJumpClickListener(this);
        
    }
    
    @Override
    public void onFragmentPause() {
    	super.onFragmentPause();
    }

    @Override
    public void onJumpClick() {
        BaseActivity activity = getBaseActivity();
        // With no BaseActivity, for example after detach, the jump click is ignored.
        if (activity != null) {
            // Switches from this fragment to the one registered under SignInFragment.TAG.
            activity.showFragment(this, SignInFragment.TAG, null, false, true, true);
        }
    }

}
