/*
 * Builds requests and hands them to the RequestManager singleton, tagging them with a per-instance
 * tag object so cancel can stop them as a group. The convenience methods pass this object as the
 * listener, and onSuccess and onFailure then forward to whatever listener was set through
 * setListener. The explicit variants take a caller-supplied tag and listener instead. cancel
 * replaces the tag after cancelling, so later requests are not affected by an earlier cancel.
 * finalize also calls cancel.
 */
package com.ralvitec.evaluation.service.request;

import com.ralvitec.evaluation.service.network.component.RequestComponent;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import java.util.Map;

public class RequestBase implements ResponseListener, RequestComponent {

    /**
     * Target for the forwarded callbacks; it may be null, in which case results are dropped.
     */
    private ResponseListener listener;
    /**
     * A fresh Object is used only for its identity as a tag, so two instances never share a tag.
     */
    private Object tag = new Object();

    public RequestBase() {
    }

    /**
     * 取消当前 tag 下的请求, 之后的请求使用新的 tag
     */
    public void cancel() {
        cancelByTag(tag);
        tag = new Object();
    }

    public void cancelByTag(Object tag) {
        RequestManager.getInstance().cancel(tag);
    }


    /**
     * Passes every argument to RequestManager.submit unchanged; the tag and listener come from the
     * caller, not from this instance.
     */
    public void dispatch(
            int method,
            String url,
            Map<String, String> headMap,
            Map<String, String> params,
            int code,
            Object tag,
            Class responseCls,
            ResponseListener listener) {

        RequestManager.getInstance()
                .submit(
                        method,
                        url,
                        headMap,
                        params,
                        code,
                        tag,
                        responseCls,
                        listener);
    }

    public void send(int method,
                     String url,
                     Map<String, String> headMap,
                     Map<String, String> params,
                     Class responseCls,
                     int code) {
        // Uses this instance's tag and itself as the listener, so cancel covers the request and
        // the results reach setListener's target.
        dispatch(method, url, headMap, params, code, tag, responseCls, this);
    }

    public void sendStringWithClass(String url,
                                    Map<String, String> headMap,
                                    String postMap, Class responseCls, int code) {
        // Uses the shared tag, unlike sendString, which takes its tag from the caller.
        sendStringTo(url, headMap, postMap, code, tag, responseCls, this);
    }

    public void sendStringTo(String url,
                             Map<String, String> headMap,
                             String json,
                             int code,
                             Object tag,
                             Class responseCls,
                             ResponseListener listener) {
        RequestManager.getInstance()
                .sendRaw(
                        url,
                        headMap,
                        json,
                        code,
                        tag,
                        responseCls,
                        listener);
    }

    public void sendString(String url,
                           Map<String, String> headMap,
                           String json,
                           int code,
                           Object tag,
                           Class responseCls) {
        sendStringTo(url, headMap, json, code, tag, responseCls, this);
    }

    public void sendPut(String url,
                        Map<String, String> headMap,
                        Map<String, String> postMap,
                        Class responseCls,
                        int code) {
        // Dispatches with method code 1, whatever the method name suggests.
        send(1, url, headMap, postMap, responseCls, code);
    }

    public void enqueueWithTag(
            String url,
            Map<String, String> headMap,
            Map<String, String> params,
            Class responseCls,
            int code) {
        // Uses the shared tag and this instance as the listener for a map posted as JSON.
        enqueue(url, headMap, params, code, tag, responseCls, this);
    }

    public void enqueue(String url,
                        Map<String, String> headMap,
                        Map<String, String> params,
                        int code,
                        Object tag,
                        Class responseCls,
                        ResponseListener listener) {

        RequestManager
                .getInstance()
                .postMapAsJson(
                        url, headMap, params, code, tag, responseCls, listener);
    }

    @Override
    public void onSuccess(Response2 resp) {
        // A null listener drops the result without reporting anything.
        if (listener != null) listener.onSuccess(resp);
    }

    @Override
    public void onFailure(Response2 resp) {
        if (listener != null) listener.onFailure(resp);
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Runs when the instance is garbage collected and cancels any request still under its tag;
     * exceptions are printed, not thrown.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
            cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
