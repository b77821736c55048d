/*
 * Base activity that swaps fragments inside one container and routes UI messages through an
 * ActivityHelper. Each shorter showFragment overload fills in one default (no extras, add to back
 * stack, keep the stack, animate) and calls the next, ending in the six-argument version. That
 * version hides the current fragment, then either reuses a fragment found by tag or builds one
 * through the subclass's createFragment. onCreate creates the helper and takes its handler,
 * onResume marks it active, and onDestroy marks it inactive and sets both references to null.
 */
package com.ralvitec.evaluation.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseActivity extends AppCompatActivity implements ActivityHelper.UiMessageHandler {

    protected ActivityHelper activityHelper;
    protected Handler handler;

    public <T extends BaseFragment> T showFragment(BaseFragment currentFragment, String targetFragmentTag) {
        return showFragment(currentFragment, targetFragmentTag, null);
    }

    public <T extends BaseFragment> T showFragment(BaseFragment currentFragment, String targetFragmentTag, Bundle extras) {
        return showFragment(currentFragment, targetFragmentTag, extras, true);
    }

    public <T extends BaseFragment> T showFragment(BaseFragment currentFragment, String targetFragmentTag, Bundle extras, boolean addToBackStack) {
        return showFragment(currentFragment, targetFragmentTag, extras, addToBackStack, false);
    }

    public <T extends BaseFragment> T showFragment(BaseFragment currentFragment, String targetFragmentTag, Bundle extras, boolean addToBackStack, boolean removeStack) {
        return showFragment(currentFragment, targetFragmentTag, extras, addToBackStack, removeStack, true);
    }

    /**
     * With removeStack set, the top back-stack entry is popped synchronously before the new
     * transaction begins, so the target takes its place instead of stacking above it.
     */
    public <T extends BaseFragment> T showFragment(BaseFragment currentFragment, String targetFragmentTag, Bundle extras, boolean addToBackStack, boolean removeStack, boolean withAnim) {
        if (removeStack) {
            getSupportFragmentManager().popBackStackImmediate();
        }

        FragmentTransaction transaction = beginFragmentTransaction();

        if (currentFragment != null) {
            hideFragment(transaction, (Fragment) currentFragment);
        }

        // A fragment already registered under this tag is reused; only a missing one is created,
        // optionally animated and added under the tag, which later findFragment lookups rely on.
        BaseFragment targetFragment = findFragment(targetFragmentTag);
        if (targetFragment == null) {
            targetFragment = createFragment(targetFragmentTag, extras);

            // A null from createFragment returns at once: the transaction is never committed, so
            // the hide of currentFragment queued above does not take effect.
            if (targetFragment == null) {
                return null;
            }

            if (extras != null) {
                targetFragment.setExtraArguments(extras);
            }

            // Custom animations apply only to operations queued after this call, so they are set
            // before add; a reused fragment is shown without them.
            if (withAnim) {
                transaction
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.out_fade,
                                R.anim.in_fade,
                                R.anim.slide_out_right
                        );
            }

            // The tag doubles as the back-stack name, so a back press pops the add and the
            // previous fragment stays hidden until onBackPressed shows it again.
            if (addToBackStack) {
                transaction.add(getContainerId(), targetFragment, targetFragmentTag).addToBackStack(targetFragmentTag);
            } else {
                transaction.add(getContainerId(), targetFragment, targetFragmentTag);
            }
        } else {
            if (extras != null) {
                targetFragment.setExtraArguments(extras);
            }

            if (targetFragment.isHidden()) {
                transaction.show(targetFragment);
            } else {
                revealFragment(transaction, targetFragment);
            }
        }

        transaction.commit();

        // Unchecked cast: the caller's T must match the type created for the tag, or a
        // ClassCastException occurs at the call site.
        return (T) targetFragment;
    }

    protected abstract BaseFragment createFragment(String targetFragmentTag, Bundle extras);

    /**
     * Hides the fragment in the transaction. A null fragment is ignored.
     */
    protected void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Hides the fragment and calls onFragmentPause immediately, before the caller commits the
     * transaction; a null transaction or fragment does nothing.
     */
    protected void detachFragment(FragmentTransaction transaction, BaseFragment fragment) {
        if (transaction == null || fragment == null) {
            return;
        }

        transaction.hide(fragment);
        fragment.onFragmentPause();
    }

    protected void revealFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.show(fragment);
        }
    }

    /**
     * Always reports the back event as handled after delegating to onBackPressed.
     */
    public boolean onBackNavigate() {
        onBackPressed();
        return true;
    }

    @SuppressWarnings("unchecked")
    protected <T extends BaseFragment> T findFragment(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A newly created fragment is returned without being added to any transaction, so the caller
     * must add it before it appears.
     */
    public <T extends BaseFragment> T getOrCreateFragment(String targetFragmentTag) {
        BaseFragment fragment = findFragment(targetFragmentTag);

        return fragment == null ? (T) createFragment(targetFragmentTag, null) : (T) fragment;
    }

    protected <T extends View> T findViewOfType(int id) {
        return (T) findViewById(id);
    }

    @Override
    public boolean handleUiMessage(Message msg, int what, boolean isActive) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // On false, default back handling runs. Otherwise the fragment now in the container is
        // shown again.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        } else {
            Fragment fragment = getContainerFragment();

            if (fragment != null) {
                FragmentTransaction transaction = beginFragmentTransaction();
                revealFragment(transaction, fragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityHelper = new ActivityHelper(this);
        handler = activityHelper.getHandler();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this point activityHelper and handler are null, so code that still holds this
        // activity must not use them.
        activityHelper.setActive(false);
        activityHelper = null;
        handler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only onResume sets the helper active; onPause leaves the flag unchanged, so it stays
        // true while paused until onDestroy.
        activityHelper.setActive(true);
    }

    public Context getActivityContext() {
        return this;
    }

    public FragmentTransaction beginFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    /**
     * Subclasses override this to use another container; every add and getContainerFragment read
     * this id.
     */
    protected int getContainerId() {
        return R.id.container;
    }

    protected Fragment getContainerFragment() {
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    public void showKeyBoard(View v) {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_FORCED keeps the soft keyboard open until it is explicitly hidden, even if the
            // user moves elsewhere.
            inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }

    }

}
