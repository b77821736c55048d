/*
 * Each navigation callback builds one transaction: it detaches the fragment being left, then
 * either adds the target fragment under its tag with a back-stack entry, or reuses the existing
 * one by showing it if hidden and calling onFragmentResume. onCreate starts by calling
 * onGoToFragment2 with no current fragment.
 */
package com.ralvitec.evaluation.general.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralvitec.evaluation.common.BaseActivity;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.fragment.SampleFragment1;
import com.ralvitec.evaluation.general.fragment.SampleFragment2;

/**
 * Switches between the two sample fragments in R.id.container. Each fragment is found by its
 * tag, so the tag passed to findFragment must match the one it was added with.
 */
public class SampleActivity extends BaseActivity implements SampleFragment1.Callback, SampleFragment2.Callback {


    @Override
    public void onGoToFragment2(BaseFragment currentFragment) {
        FragmentTransaction trans = beginFragmentTransaction();
        detachFragment(trans, currentFragment);
        SampleFragment2 fragment = (SampleFragment2) findFragment("SampleFragment2");
        if (fragment == null) {
            fragment = SampleFragment2.newInstance(this, "sample.fragment2");
            trans.add(R.id.container, fragment, "SampleFragment2").addToBackStack("AssignmentsActivity");
        } else {
            if (fragment.isHidden()) {
                trans.show(fragment);
            }
            // The existing instance is reused rather than recreated, so it is told to refresh
            // here; show is only queued when the fragment was hidden.
            fragment.onFragmentResume();
        }
        trans.commit();
    }

    @Override
    public void onGoToFragment1(BaseFragment currentFragment) {
        FragmentTransaction trans = beginFragmentTransaction();
        detachFragment(trans, currentFragment);
        // Unlike onGoToFragment2, this also hides the outgoing fragment. A later lookup of it then
        // finds isHidden() true and takes the show branch.
        trans.hide(currentFragment);
        SampleFragment1 fragment = (SampleFragment1) findFragment("SampleFragment1");
        if (fragment == null) {
            fragment = SampleFragment1.newInstance(this, "sample.fragment1");
            trans.add(R.id.container, fragment, "SampleFragment1").addToBackStack("AssignmentsActivity");
        } else {
            if (fragment.isHidden()) {
                trans.show(fragment);
            }
            fragment.onFragmentResume();
        }
        trans.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        // null stands for "no fragment to leave". On a fresh start findFragment finds nothing, so
        // SampleFragment2 is added.
        onGoToFragment2(null);
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        // Both fragments are built directly through newInstance in the callbacks above, not
        // through this factory.
        return null;
    }
}
