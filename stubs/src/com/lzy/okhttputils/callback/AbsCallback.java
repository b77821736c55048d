// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): callback.AbsCallback.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of one request. onBefore runs on the caller's thread before the call is
 * sent; parseNetworkResponse runs on the worker thread; the response, error and
 * after callbacks run on the main thread.
 */
public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Turns a 2xx response into the result handed to onResponse. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /** The response is null when no response arrived (IO error, cancel). */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** After onResponse (e null) or onError (t null). */
    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
