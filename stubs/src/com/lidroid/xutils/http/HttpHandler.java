// Stand-in for xUtils 2 (com.lidroid.xutils): the handle of a running download.
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {
    private final Call call;
    private volatile boolean cancelled;

    public HttpHandler(Call call) {
        this.call = call;
    }

    /** cancel() */
    public void a() {
        cancelled = true;
        call.cancel();
    }

    /** isCancelled() */
    public boolean d() {
        return cancelled;
    }
}
