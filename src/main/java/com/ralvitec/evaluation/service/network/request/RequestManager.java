/*
 * Entry point that builds a request object, tracks it under its body object and wraps it in a
 * callback. It then either lets the mock interceptor answer the request or passes it to the sender
 * with a signed URL. The callbacks untrack requests when they end, and cancel marks tracked
 * requests so their callbacks stop reaching listeners.
 */
package com.ralvitec.evaluation.service.network.request;

import java.util.Map;

import org.json.JSONObject;

import com.ralvitec.evaluation.service.okhttp.OkHttpApi;
import com.ralvitec.evaluation.service.response.MockInterceptor;
import com.ralvitec.evaluation.service.schedulers.TaskScheduler;

public class RequestManager {
    private DefaultRequestSender sender; //负责发送请求
    private RequestTracker tracker; //请求跟踪器，能通过请求的Key来取消请求
    private static RequestManager instance;
    private MockInterceptor limiter;

    /**
     * One sender, tracker and interceptor are shared by every request.
     */
    private RequestManager() {
        sender = new OkHttpApi();
        tracker = new RequestTracker();
        limiter = new MockInterceptor();
    }

    /**
     * Synchronized so concurrent first calls cannot create two managers with separate trackers.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void submit(int method, String url,
                       Map<String, String> headers,
                       Map<String, String> params, int kind, Object body,
                       Class resultClass,
                       ResponseListener listener) { //发送请求
        BasicRequest request = new BasicRequest()
                .setUrl(url)
                .setHeaders(headers)
                .setParams(params)
                .setValue(kind)
                .setBody(body)
                .setResultClass(resultClass)
                .setListener(listener);

        // Tracked before the interceptor check so mocked requests can be canceled too; a null body
        // leaves the request untracked.
        tracker.track(request); //开始追踪这个请求

        RequestCallback callback = new RequestCallback(tracker, request);

        // A true result returns without calling the sender.
        if (limiter.interceptMock(callback, request)) {
            return;
        }

        // The sender gets the URL with timestamp, nonce and sign_str parameters appended; the
        // request keeps the unsigned URL.
        sender.send(method, UrlSigner.signUrl(url), headers, params, kind, body, resultClass,
                callback);
    }

    public void cancel(final Object target) { //取消请求
        // Marking happens at once, so callbacks arriving later skip the listener even before the
        // sender cancels on the background thread; finished requests are left alone.
        tracker.cancelByKey(target);
        TaskScheduler.getInstance().submitBackground(new Runnable() {
            @Override
            public void run() {
                sender.cancel(target);
            }
        });


    }

    /**
     * 发送POST请求
     *
     * @param url         地址
     * @param headers     头部
     * @param body        POST请求时的body数据
     * @param kind        请求类型
     * @param requestTag  贯穿请求和响应全程的body
     * @param resultClass 响应时，返回的json的class类型
     * @param listener    服务器返回的消息监听回调方法
     */
    public void post(String url, Map<String, String> headers, String body, int kind,
                     Object requestTag, Class resultClass, ResponseListener listener) {
        // The String body is stored through setMethod and requestTag through setBody, so
        // requestTag is the tracker key to pass to cancel.
        BasicRequest request = new BasicRequest()
                .setRetries(3) //默认重试3次
                .setUrl(url)
                .setHeaders(headers)
                .setMethod(body)
                .setValue(kind)
                .setBody(requestTag)
                .setResultClass(resultClass)
                .setListener(listener);

        tracker.track(request);

        RequestCallback callback = new RequestCallback(tracker, request);

        if (limiter.interceptMock(callback, request)) {
            return;
        }

        sender.post2(UrlSigner.signUrl(url), headers, body, kind, requestTag, resultClass, callback);
    }


    public void download(String url, Map<String, String> headers,
                         Map<String, String> params,
                         int kind, Object body, DownloadListener listener, String
                                 fileName,String savePath) {
        // Same flow as submit, using a DownloadCallback that also relays start, progress and
        // notify events.
        DownloadRequest request = new DownloadRequest()
                .setUrl(url)
                .setHeaders(headers)
                .setParams(params)
                .setValue(kind)
                .setBody(body)
                .setListener(listener)
                .setFileName(fileName)
                .setSavePath(savePath);

        tracker.track(request);

        DownloadCallback callback = new DownloadCallback(tracker, request);

        if (limiter.interceptMock(callback, request)) {
            return;
        }

        sender.download(UrlSigner.signUrl(url), headers, params, kind, body, callback, fileName,
                savePath);
    }

    public void postJson(String url, Map<String, String> headers, JSONObject json, int
            kind, Object body, Class resultClass, ResponseListener listener) {
        // A null JSONObject is sent as an empty body.
        sendRaw(url, headers, (json == null) ? "" : json.toString(), kind, body, resultClass, listener);
    }

    public void postMapAsJson(String url, Map<String, String> headers, Map<String, String>
            parameters, int kind, Object body, Class resultClass,
                              ResponseListener listener) {
        String postBody = "";
        // If the map cannot be turned into JSON, the trace is printed and an empty body is sent.
        try {
            postBody = new JSONObject(parameters).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRaw(url, headers, postBody, kind, body, resultClass, listener);
    }

    public void sendRaw(String url, Map<String, String> headers, String method, int
            kind, Object body, Class resultClass, ResponseListener listener) {
        // The method argument is the raw body text, stored as given; null reaches the sender as an
        // empty string.
        BasicRequest request = new BasicRequest()
                .setUrl(url)
                .setHeaders(headers)
                .setMethod(method)
                .setValue(kind)
                .setBody(body)
                .setResultClass(resultClass)
                .setListener(listener);

        tracker.track(request);

        RequestCallback callback = new RequestCallback(tracker, request);

        if (limiter.interceptMock(callback, request)) {
            return;
        }

        sender.sendRaw(UrlSigner.signUrl(url), headers, method == null ? "" : method, kind, body,
                resultClass, callback);
    }
}
