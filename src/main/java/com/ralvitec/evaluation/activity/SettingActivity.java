/*
 * Hosts two fragments, about and feedback, in R.id.container. It picks which one to show from the
 * "extra-args-switch-fragment" string extra, both on creation and for each new intent. Each show
 * method hides the other fragment if it is visible. It then adds its own fragment under its TAG
 * the first time, or otherwise shows it and calls onFragmentResume, and commits.
 */
package com.ralvitec.evaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.fragment.AboutFragment;
import com.ralvitec.evaluation.fragment.FeedbackFragment;
import com.ralvitec.evaluation.framework.activity.RalvitecActivity;

public class SettingActivity extends RalvitecActivity {

    private static final String TAG = SettingActivity.class.getSimpleName();

    private void showFragmentFromIntent() {
        if (getIntent() != null) {
            String args = getIntent().getStringExtra("extra-args-switch-fragment");
            // Any value other than the two tags, including a missing extra, falls through to the
            // about page.
            if (AboutFragment.TAG.equals(args)) {
                // 关于页面
                showAboutFragment();
                return;
            } else if (FeedbackFragment.TAG.equals(args)) {
                // 意见反馈
                showFeedbackFragment();
                return;
            }
        }
        showAboutFragment();
    }

    public void showAboutFragment() {
        FragmentTransaction transaction = beginFragmentTransaction();
        AboutFragment fragment = (AboutFragment) findFragment(AboutFragment.TAG);
        FeedbackFragment other = (FeedbackFragment) findFragment(FeedbackFragment.TAG);
        // Fragments are looked up by TAG, so the first call adds a new instance and later calls
        // reuse it. The other fragment is only hidden, never removed, so both stay attached once
        // added.
        if (other != null && !other.isHidden()) {
            transaction.hide(other);
        }
        if (fragment == null) {
            transaction.add(R.id.container, AboutFragment.newInstance(), AboutFragment.TAG);
        } else {
            if (fragment.isHidden()) {
                transaction.show(fragment);
            }
            // Called on every reuse, even when the fragment was already visible; a newly added
            // fragment does not get this call.
            fragment.onFragmentResume();
        }
        transaction.commit();
    }

    public void showFeedbackFragment() {
        FragmentTransaction transaction = beginFragmentTransaction();
        FeedbackFragment fragment = (FeedbackFragment) findFragment(FeedbackFragment.TAG);
        AboutFragment other = (AboutFragment) findFragment(AboutFragment.TAG);
        if (other != null && !other.isHidden()) {
            transaction.hide(other);
        }
        if (fragment == null) {
            transaction.add(R.id.container, FeedbackFragment.newInstance(), FeedbackFragment.TAG);
        } else {
            if (fragment.isHidden()) {
                transaction.show(fragment);
            }

            fragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        showFragmentFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so showFragmentFromIntent reads the new
        // extra rather than the one that started the activity.
        setIntent(intent);
        showFragmentFromIntent();
    }
}
