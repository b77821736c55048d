// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): a.a_2 is the obfuscated name of callback.AbsCallback.
package com.lzy.okhttputils.a;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of one request. a(request) (onBefore) runs on the caller's thread before the call is
 * sent; b(response) (parseNetworkResponse) runs on the worker thread; the response, error and
 * after callbacks run on the main thread.
 */
public abstract class a_2<T> {

    /** onBefore */
    public void a(com.lzy.okhttputils.d.a_2 request) {
    }

    /** parseNetworkResponse: turns a 2xx response into the result handed to onResponse. */
    public abstract T b(Response response) throws Exception;

    /** onResponse */
    public abstract void a(boolean isFromCache, T t, Request request, Response response);

    /** onError: response is null when no response arrived (IO error, cancel). */
    public void a(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** onAfter: after onResponse (e null) or onError (t null). */
    public void a(boolean isFromCache, T t, Call call, Response response, Exception e) {
    }

    /** upProgress */
    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** downloadProgress */
    public void b(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
