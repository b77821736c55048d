/*
 * Hosts one fragment per pager page. When a page is destroyed, it keeps that fragment's saved
 * state so the page comes back as it was. Live fragments and saved states are both keyed by
 * getItemId(position) rather than by position. instantiateItem and destroyItem open one
 * transaction on demand, and finishUpdate commits it. setPrimaryItem switches menu visibility and
 * the user-visible hint to the current page. saveState writes live fragments under "f" plus the id
 * and saved states under "s" plus the id, and restoreState reads both back.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that keeps its fragments and their saved states keyed by item id.
 */
@Keep
public abstract class FragmentStatePagerAdapterCompat extends PagerAdapter {

    private static final String TAG = FragmentStatePagerAdapterCompat.class.getSimpleName();

    private static final boolean DEBUG = false;

    private final FragmentManager mFragmentManager;
    /**
     * Pending transaction for the current update pass; finishUpdate commits it and sets it back to
     * null.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * States of destroyed pages by item id. An entry may be null when the fragment was not added
     * at the time it was destroyed.
     */
    private SparseArray<Fragment.SavedState> mSavedState = new SparseArray<Fragment.SavedState>();
    /**
     * Fragments currently instantiated, by item id.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
    private Fragment mCurrentPrimaryItem = null;

    public FragmentStatePagerAdapterCompat(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(final ViewGroup container) {
        // Pages are added to the container by its view id, so a pager without an id cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        int itemId = getItemId(position);
        Fragment f = mFragments.get(itemId);
        if (f != null) {
            return f;
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // getItem must return a new fragment that is not yet added.
        f = getItem(position);

        Fragment.SavedState savedState = mSavedState.get(itemId);
        if (savedState != null) {
            // A page destroyed earlier under the same id starts again from its stored state.
            f.setInitialSavedState(savedState);
        }
        // It will be shown in setPrimaryItem().
        f.setMenuVisibility(false);
        f.setUserVisibleHint(false);
        mFragments.put(itemId, f);
        // The fragment is only queued here; it is attached when finishUpdate commits.
        mCurTransaction.add(container.getId(), f);

        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object f) {
        Fragment fragment = (Fragment) f;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // indexOfValue compares by identity. A fragment not found in the map is still removed, but
        // no state is stored for it.
        int index = mFragments.indexOfValue(fragment);
        if(index >= 0) {
            int keyAt = mFragments.keyAt(index);
            // State can only be saved from an added fragment; otherwise null is stored under that
            // id.
            mSavedState.put(keyAt, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
            mFragments.remove(keyAt);
        }
        mCurTransaction.remove(fragment);
    }

    /**
     * Subclasses can return ids that stay with an item, so saved state follows the item when
     * positions shift. By default the id is the position.
     */
    public int getItemId(int position){
        return position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Nothing happens when the same fragment is reported again.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                // Hiding old primary fragment including it's menu.
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                // Showing new primary fragment including it's menu.
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs the batched adds and removes synchronously and allows committing after the
            // activity has saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Saved states are written first, skipping null entries.
        if (mSavedState.size() > 0) {
            state = new Bundle();
            for(int index = 0; index < mSavedState.size(); index++){
                int keyAt = mSavedState.keyAt(index);
                Fragment.SavedState savedState = mSavedState.get(keyAt);
                if(savedState != null){
                    state.putParcelable("s" + keyAt, savedState);
                }
            }
        }
        for (int i = 0; i < mFragments.size(); i++) {
            int keyAt = mFragments.keyAt(i);
            Fragment f = mFragments.get(keyAt);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + keyAt;
                // putFragment stores a reference that the fragment manager can resolve after
                // re-creation.
                mFragmentManager.putFragment(state, key, f);
            }
        }
        // Returns null when there is neither a saved state nor an added fragment.
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle)state;
            bundle.setClassLoader(loader);
            // Both maps are emptied so that only the restored entries remain.
            mSavedState.clear();
            mFragments.clear();
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    // The id is the text after the one-letter prefix; for example, key "f7"
                    // restores under id 7.
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = mFragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        f.setMenuVisibility(false);
                        mFragments.put(index, f);
                    } else {
                        // A fragment reference the manager cannot resolve is logged and skipped,
                        // so that page will be created again by instantiateItem.
                        Log.w(TAG, "Bad fragment at key " + key);
                    }
                } else if(key.startsWith("s")){
                    int index = Integer.parseInt(key.substring(1));
                    Parcelable parcelable = bundle.getParcelable(key);
                    // Entries that are not fragment saved states are ignored.
                    if(parcelable instanceof Fragment.SavedState){
                        mSavedState.put(index, (Fragment.SavedState) parcelable);
                    }
                }
            }
        }
    }
}
