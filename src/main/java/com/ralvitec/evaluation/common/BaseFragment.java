package com.ralvitec.evaluation.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment of the app, hosted by a BaseActivity. It reports when it becomes visible or
 * invisible through onFragmentResume/onFragmentPause, whether by resume/pause or by being shown or
 * hidden in a transaction, and forwards back presses and fragment switches to the host.
 */
public class BaseFragment extends Fragment {

    private Bundle extraArguments;

    /** Posts work from background callbacks back to the main thread. */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());

    public Context getActivityContext() {
        return getActivity();
    }

    public Context getApplicationContext() {
        Activity activity = getActivity();
        return activity != null ? activity.getApplicationContext() : null;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = getView();
        return view != null ? (T) view.findViewById(id) : null;
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    /** Looks a view up inside parent (a view this fragment was given, not its own). */
    @SuppressWarnings("unchecked")
    public <T extends View> T findChildView(View parent, int id) {
        return parent != null ? (T) parent.findViewById(id) : null;
    }

    /**
     * Extras handed over by BaseActivity.showFragment; they replace the previous ones.
     */
    public void setExtraArguments(Bundle extras) {
        this.extraArguments = extras;
    }

    public Bundle getExtraArguments() {
        return extraArguments;
    }

    /**
     * Called when the host shows this fragment again (FragmentSwitcher.resumeFragment).
     */
    public void onReshow() {
    }

    /**
     * The fragment became visible: resumed while not hidden, or shown while resumed.
     */
    public void onFragmentResume() {
    }

    /**
     * The fragment stopped being visible: paused while not hidden, or hidden.
     */
    public void onFragmentPause() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onFragmentPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentPause();
        } else if (isResumed()) {
            onFragmentResume();
        }
    }

    /**
     * Back pressed inside the fragment (its back button). By default handled like the activity's
     * back key.
     */
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    /**
     * Lets the host activity navigate back. Returns false when the fragment is detached.
     */
    public boolean onActivityBackPressed() {
        BaseActivity activity = getBaseActivity();
        return activity != null && activity.onBackNavigate();
    }

    public void switchFragment(String tag) {
        switchFragment(tag, null);
    }

    /**
     * Hides this fragment and shows the one under tag in the host's container.
     */
    public void switchFragment(String tag, Bundle extras) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showFragment(this, tag, extras);
        }
    }
}
