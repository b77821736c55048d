/*
 * Keeps a named set of fragments in one container and shows one at a time: subclasses fill
 * fragments in initFragments, and switchTab, in a single transaction, adds or reveals the named
 * fragment and hides every other visible one.
 */
package com.ralvitec.evaluation.desk.switcher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralvitec.evaluation.desk.R;

import java.util.Map;

public abstract class FragmentSwitcher {
    protected FragmentActivity activity;
    protected Map<String, Fragment> fragments;

    public FragmentSwitcher(FragmentActivity activity) {
        this.activity = activity;
        // Runs during this constructor, before subclass field initializers, so initFragments must
        // create the map itself. Entries are then swapped for fragments the manager already holds
        // under the same tag, which avoids adding duplicates after the activity is recreated.
        initFragments();
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            Fragment restored = activity.getSupportFragmentManager().findFragmentByTag(entry.getKey());
            if (restored != null) entry.setValue(restored);
        }
    }

    protected abstract void initFragments();

    public void switchTab(String name) {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        for (Map.Entry<String, Fragment> fragmentEntry : this.fragments.entrySet()) {
            Fragment fragment = fragmentEntry.getValue();
            if (fragment == this.fragments.get(name)) {
                if (fragment.isAdded()) {
                    if (fragment.isHidden()) {
                        transaction.show(fragment);
                    }
                } else {
                    // The name becomes the tag that the constructor looks up later.
                    transaction.add(R.id.bt, this.fragments.get(name), name);
                }
            } else if (fragment.isAdded() && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
