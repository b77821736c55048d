/*
 * Generic callback for a typed result, an error, or completion.
 */
package com.ralvitec.evaluation.framework.presenter;

public interface ResultCallback<T> {

    void onComplete();

    void onResult(T result);

    void onError(Throwable e);
}
