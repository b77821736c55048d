/*
 * Sends the sender's requests through the okhttputils library, one request per call. Each call
 * turns header and parameter maps into the library's types, attaches an optional tag that cancel
 * uses later, and runs the request with a JsonCallback. download uses a DownloadCallback instead.
 * send, post2 and sendRaw first check connectivity; when the device is offline they post an
 * onFailure to the listener and send nothing. Methods are chosen by integer code in createRequest.
 */
package com.ralvitec.evaluation.service.okhttp;

import android.util.Log;

import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.service.network.request.DefaultRequestSender;
import com.ralvitec.evaluation.service.network.request.DownloadListener;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.Map;

public class OkHttpApi extends DefaultRequestSender {
    /**
     * 网络请求对象创建, 未知的请求类型按 1 处理
     *
     * @param method 请求类型
     * @param url    请求地址
     */
    private BaseRequest createRequest(int method, String url) {
        // Codes map as 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD and 5 OPTIONS; for example, 7 falls
        // through to POST.
        BaseRequest request;
        if (method == 0) {
            request = OkHttpUtils.get(url);
        } else if (method == 1) {
            request = OkHttpUtils.post(url);
        } else if (method == 2) {
            request = OkHttpUtils.put(url);
        } else if (method == 3) {
            request = OkHttpUtils.delete(url);
        } else if (method == 4) {
            request = OkHttpUtils.head(url);
        } else if (method == 5) {
            request = OkHttpUtils.options(url);
        } else {
            request = OkHttpUtils.post(url);
        }
        return request;
    }

    /**
     * 头部信息构造
     * 支持每个Value存在多个值，用&隔开值，并且每个值作为一个单独新对象
     *
     * @param headMap
     */
    private HttpHeaders buildHeaders(Map<String, String> headMap) {
        // Returns null for a null or empty map, so the caller adds no headers at all.
        HttpHeaders headers = null;
        if (headMap != null && headMap.size() > 0) {

            headers = new HttpHeaders();
            for (String key : headMap.keySet()) {

                String head = headMap.get(key);
                // Keys whose value is null are skipped instead of adding an empty header.
                if (head == null) continue;

                // "a&b" yields two values, "a" and "b", under the same key. String.split drops
                // trailing empty strings, so "a&" yields only "a", while "&a" yields "" and "a".
                String[] values = head.split("&");
                for (String value : values) {
                    headers.put(key, value);
                }
            }
        }
        return headers;
    }

    /**
     * 检查网络状态
     */
    private boolean checkNetwork(final int code, final ResponseListener listener) {
        // Returns false at once, while the listener's onFailure runs later through the library's
        // delivery. The error carries the code and a message from the network_state_closed string
        // resource.
        if (!NetworkUtils.isNetworkAvailable(OkHttpUtils.getContext())) {
            if (listener != null) {
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(
                                new OkResponseResult()
                                        .setCode(code)
                                        .setError(new IllegalStateException(
                                                OkHttpUtils.getContext().getString(
                                                        com.ralvitec.evaluation.service.R.string.network_state_closed))));
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * 请求参数体
     * 支持每个Value存在多个值，用&隔开值，并且每个值作为一个单独新对象
     */
    private HttpParams buildParams(Map<String, String> postMap) {
        // Same splitting rules as buildHeaders: a null or empty map gives null, null values are
        // skipped, and "&" separates multiple values.
        HttpParams httpParams = null;
        if (postMap != null && postMap.size() > 0) {

            httpParams = new HttpParams();
            for (String key : postMap.keySet()) {

                String param = postMap.get(key);
                if (param == null) continue;

                String[] values = param.split("&");
                for (String value : values) {
                    httpParams.put(key, value);
                }
            }
        }
        return httpParams;
    }

    @Override
    public void send(int method, String url, Map<String, String> headMap, Map<String, String> params,
                     Integer code, Object tag, Class responseCls, ResponseListener listener) {
        // When offline, the method returns here, so no callback object is created and no request
        // is built.
        if (!checkNetwork(code, listener)) return;

        HttpHeaders headers = buildHeaders(headMap);
        HttpParams httpParams = buildParams(params);
        JsonCallback jsonCallback = new JsonCallback(listener, code, responseCls);

        BaseRequest request = createRequest(method, url);
        Log.d("baseurl", url);
        if (headers != null) request.headers(headers);

        if (httpParams != null) request.params(httpParams);

        // Requests sharing a tag can all be stopped together through cancel.
        if (tag != null) request.tag(tag);

        request.execute(jsonCallback);
    }

    @Override
    public void cancel(Object tag) {
        // A null tag is ignored, because requests sent without a tag were never tagged.
        if (tag != null) {
            OkHttpUtils.getInstance().cancelTag(tag);
        }
    }


    @Override
    public void post2(String url, Map<String, String> head, String body,
                      Integer code, Object tag, Class responseCls, ResponseListener listener) {

        // 网络问题直接回调错误提示
        if (!checkNetwork(code, listener)) return;

        HttpHeaders headers = buildHeaders(head);
        JsonCallback jsonCallback = new JsonCallback(listener, code, responseCls);

        // body is sent as given; no params map is applied on this path.
        PostRequest request = OkHttpUtils.post(url);
        request.postString(body);
        Log.d("baseurl", url);
        if (headers != null) {
            request.headers(headers);
        }

        if (tag != null) {
            request.tag(tag);
        }

        request.execute(jsonCallback);
    }


    @Override
    public void download(String url,
                         Map<String, String> headMap,
                         Map<String, String> params,
                         Integer code, Object tag, DownloadListener listener,
                         String dirPath, String fileName) {

        // No network check is done on this path, so the callback reports offline failures through
        // its own error handling.
        HttpHeaders headers = buildHeaders(headMap);
        HttpParams httpParams = buildParams(params);
        DownloadCallback callback = new DownloadCallback(dirPath, fileName, listener, code);

        // Downloads always use GET, with no method code.
        GetRequest request = OkHttpUtils.get(url);
        if (headers != null) request.headers(headers);
        if (httpParams != null) request.params(httpParams);
        if (tag != null) request.tag(tag);

        request.execute(callback);
    }


    /**
     * 发送含有Body的String信息，和JSON请求有所区别
     */
    @Override
    public void sendRaw(String url,
                        Map<String, String> headMap,
                        String postBody,
                        Integer code, Object tag, Class responseCls, ResponseListener listener) {

        // 网络问题直接回调错误提示
        if (!checkNetwork(code, listener)) return;

        HttpHeaders headers = buildHeaders(headMap);
        JsonCallback jsonCallback = new JsonCallback(listener, code, responseCls);

        PostRequest request = OkHttpUtils.post(url);
        if (headers != null) request.headers(headers);
        // A null body leaves the POST without a string body, unlike post2, which always calls
        // postString.
        if (postBody != null) request.postString(postBody);
        if (tag != null) request.tag(tag);
        request.execute(jsonCallback);
    }


}
