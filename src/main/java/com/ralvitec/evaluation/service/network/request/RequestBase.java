/*
 * Holds one request's URL, headers, params, raw body text, tracker key object, result type and
 * listener. It also holds the canceled and finished flags that the callbacks check. Setters return
 * this cast to N so calls chain; BasicRequest and DownloadRequest pass themselves as N.
 */
package com.ralvitec.evaluation.service.network.request;

import java.util.Map;

public abstract class RequestBase<L, N extends RequestBase> extends RequestConfig<Integer,N>{

    /**
     * 此请求的URL
     */
    private String url;

    /**
     * 此请求的headers
     */
    private Map<String, String> headers;

    /**
     * 此请求的params
     */
    private Map<String, String> params;

    /**
     * 此请求的原始字符串数据
     */
    private String method;

    /**
     * 此请求的tag,用来区分不同的请求
     */
    private Object body;

    /**
     * 此请求所需返回的结果类型
     */
    private Class resultClass;

    /**
     * Null is allowed; the callbacks check it before each call.
     */
    private L listener;

    /**
     * 此次请求是否已被取消
     */
    private boolean canceled = false;

    /**
     * 此次请求是否已经完成
     */
    private boolean finished = false;

    /**
     * 设置返回值类型
     *
     * @param resultClass
     * @return
     */
    public N setResultClass(Class resultClass) {
        this.resultClass = resultClass;
        return (N) this;
    }

    /**
     * 设置url
     * @param url
     * @return
     */
    public N setUrl(String url) {
        this.url = url;
        return (N) this;
    }

    /**
     * 设置headers
     * @param headers
     * @return
     */
    public N setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return (N) this;
    }

    /**
     * 设置body
     * @param body
     * @return
     */
    public N setBody(Object body){
        // This object is the key RequestTracker groups and cancels by; null leaves the request
        // untracked.
        this.body=body;
        return (N)this;
    }

    /**
     * 设置method
     * @param method
     * @return
     */
    public N setMethod(String method){
        // RequestManager stores the raw body text here.
        this.method=method;
        return (N) this;
    }

    /**
     * 设置params
     * @param params
     * @return
     */
    public N setParams(Map<String,String> params){
        this.params=params;
        return (N)this;
    }

    /**
     * 获取url
     * @return
     */
    public String getUrl(){
        return url;
    }

    /**
     * 设置请求的监听事件
     * @param listener
     */
    public N setListener(L listener) {
        this.listener = listener;
        return (N) this;
    }

    /**
     * 获取body
     * @return
     */
    public Object getBody() {
        return body;
    }

    /**
     * 获取resultClass
     * @return
     */
    public Class getResultClass() {
        return resultClass;
    }

    /**
     * 获取listener
     * @return
     */
    public L getListener() {
        return listener;
    }

    /**
     * 判断是否已经canceled
     * @return
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 是否已经完成
     * @return
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 取消此次请求
     */
    public void cancel() {
        // Only sets the flag: callbacks then skip the listener but still finish and untrack when a
        // result arrives.
        this.canceled = true;
    }

    /**
     * 标记此次请求已完成
     */
    public void finish() {
        // Set by the callbacks after success or failure, canceled or not; cancelByKey skips
        // finished requests.
        this.finished = true;
    }

}
