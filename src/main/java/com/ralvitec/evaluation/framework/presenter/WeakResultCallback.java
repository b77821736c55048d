package com.ralvitec.evaluation.framework.presenter;

import android.support.v4.app.Fragment;

import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;

import java.lang.ref.WeakReference;

/**
 * Forwards each event to the wrapped callback only while the referenced fragment is visible to the
 * user. Events that arrive at any other time are dropped, not queued.
 */
public class WeakResultCallback<T> implements ResultCallback<T> {
    private ResultCallback<T> callback;
    private WeakReference<Object> fragmentRef;

    private void notifyComplete() {
        if (isFragmentActive()) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private void notifyResult(T result) {
        if (isFragmentActive()) {
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    private void notifyError(Throwable error) {
        if (isFragmentActive()) {
            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    /**
     * Returns false when no reference is set or the fragment has been collected. An RalvitecFragment
     * counts when isFragmentShown is true. Any other support Fragment must be resumed, have a true
     * user-visible hint and not be hidden. No other object ever counts.
     */
    private boolean isFragmentActive() {
        if (fragmentRef == null) {
            return false;
        }

        Object target = fragmentRef.get();
        if (target == null) {
            return false;
        }

        if (target instanceof RalvitecFragment) {
            RalvitecFragment fragment = (RalvitecFragment) target;
            if (fragment.isFragmentShown()) {
                return true;
            }
        }

        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            if (fragment.isResumed() && fragment.getUserVisibleHint() && !fragment.isHidden()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onComplete() {
        notifyComplete();
    }

    @Override
    public void onResult(T result) {
        notifyResult(result);
    }

    @Override
    public void onError(Throwable e) {
        notifyError(e);
    }
}
