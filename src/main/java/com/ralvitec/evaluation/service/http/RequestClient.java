/*
 * Offers the public ways to start a request and forwards each call, with its arguments unchanged,
 * to one of the components that RequestManager builds; it keeps no state of its own. The named
 * methods pick the component, and the overloaded request, post and fetch methods are thin aliases
 * over them. Which component a call reaches is set only by the field each method uses, not by the
 * method's name, so check the target below before changing a caller.
 */
package com.ralvitec.evaluation.service.http;

import java.util.Map;

public class RequestClient extends RequestManager {
    /**
     * The parent constructor creates every component, so each field used below is non-null once
     * this returns.
     */
    public RequestClient() {
        super();
    }

    public void requestById(int requestCode,
                            String url,
                            Map<String, String> params,
                            Map<String, String> headers,
                            Class resultClass,
                            int requestId) {
        uploadComponent.send(requestCode, url, params, headers, resultClass, requestId);
    }

    public void requestUrl(String methodName,
                           String url,
                           Map<String, String> params,
                           Map<String, String> headers,
                           Class resultClass,
                           int requestId) {
        paramsComponent.sendByMethod(methodName, url, params, headers, resultClass, requestId);
    }

    /**
     * Uses the StringRequest component with a target path; no params, result class or request id
     * are passed, so no id reaches the component for this call.
     */
    public void downloadFile(String url,
                             Map<String, String> headers,
                             String savePath) {
        logComponent.sendRaw(url, headers, savePath);
    }

    public void requestWithTag(String url,
                               Map<String, String> headers,
                               String body,
                               Class resultClass,
                               int requestId) {
        uploadComponent.sendStringWithClass(url, headers, body, resultClass, requestId);
    }

    /**
     * Forwards to post on the PostRequest component held in authComponent.
     */
    public void getRequest(String url,
                           Map<String, String> params,
                           Map<String, String> headers,
                           Class resultClass,
                           int requestId) {
        authComponent.post(url, params, headers, resultClass, requestId);
    }

    /**
     * Same path as requestById with the request code fixed at 0, e.g. fetch(url, p, h, C, 7) ends
     * in uploadComponent.send(0, url, p, h, C, 7).
     */
    public void getCached(String url,
                          Map<String, String> params,
                          Map<String, String> headers,
                          Class resultClass,
                          int requestId) {
        uploadComponent.send(0, url, params, headers, resultClass, requestId);
    }

    /**
     * Hands the call to enqueueWithTag on the DeleteRequest component, the same component that
     * requestById and getCached use.
     */
    public void postRequest(String url,
                            Map<String, String> params,
                            Map<String, String> headers,
                            Class resultClass,
                            int requestId) {
        uploadComponent.enqueueWithTag(url, params, headers, resultClass, requestId);
    }

    /**
     * The two request overloads differ only in their first argument: an int goes to requestById
     * and a String method name goes to requestUrl.
     */
    public void request(int requestCode, String url, Map<String, String> params, Map<String, String> headers, Class resultClass, int requestId) {
        requestById(requestCode, url, params, headers, resultClass, requestId);
    }

    public void request(String methodName, String url, Map<String, String> params, Map<String, String> headers, Class resultClass, int requestId) {
        requestUrl(methodName, url, params, headers, resultClass, requestId);
    }

    public void post(String url, Map<String, String> params, Map<String, String> headers, Class resultClass, int requestId) {
        postRequest(url, params, headers, resultClass, requestId);
    }

    public void fetch(String url, Map<String, String> params, Map<String, String> headers, Class resultClass, int requestId) {
        getCached(url, params, headers, resultClass, requestId);
    }
}
