// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): request.BaseRequest, sent with okhttp3.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: headers, params and tag, sent by execute.
 * The common headers and params of OkHttpUtils come first; the request's own replace them per
 * key. Params go into the query for GET and HEAD, else into a form body unless a string body is
 * set.
 */
public class BaseRequest {
    private final String method;
    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private final HttpParams params = new HttpParams();
    private Object tag;
    protected String content;

    public BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
        headers.put(OkHttpUtils.getInstance().getCommonHeaders());
        params.put(OkHttpUtils.getInstance().getCommonParams());
    }

    public BaseRequest headers(HttpHeaders headers) {
        this.headers.put(headers);
        return this;
    }

    public BaseRequest params(HttpParams params) {
        this.params.put(params);
        return this;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    private Request build() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, List<String>> entry : headers.getValues().entrySet()) {
            for (String value : entry.getValue()) builder.addHeader(entry.getKey(), value);
        }
        if ("GET".equals(method) || "HEAD".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, List<String>> entry : params.getValues().entrySet()) {
                for (String value : entry.getValue()) urlBuilder.addQueryParameter(entry.getKey(), value);
            }
            return builder.url(urlBuilder.build()).method(method, null).build();
        }
        RequestBody body;
        if (content != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.getValues().entrySet()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value);
            }
            body = form.build();
        }
        return builder.url(url).method(method, body).build();
    }

    /** Sends the request on okhttp's worker threads. */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Call call;
        try {
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(build());
        } catch (IllegalArgumentException e) {
            deliverError(callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // The body is read here, off the main thread, so the error callback can read it.
                    try {
                        ResponseBody body = response.body();
                        response = response.newBuilder()
                                .body(ResponseBody.create(body.contentType(), body.bytes())).build();
                    } catch (IOException e) {
                        deliverError(callback, call, response, e);
                        return;
                    }
                    deliverError(callback, call, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                try {
                    deliverSuccess(callback, call, response, callback.parseNetworkResponse(response));
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                }
            }
        });
    }

    private <T> void deliverSuccess(final AbsCallback<T> callback, final Call call,
                                    final Response response, final T data) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(false, data, call.request(), response);
                callback.onAfter(false, data, call, response, null);
            }
        });
    }

    private <T> void deliverError(final AbsCallback<T> callback, final Call call,
                                  final Response response, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(false, call, response, e);
                callback.onAfter(false, null, call, response, e);
            }
        });
    }
}
