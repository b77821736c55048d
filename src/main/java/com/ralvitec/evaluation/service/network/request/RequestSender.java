/*
 * Contract the manager sends through: F is the request kind type, R the result listener and L the
 * download listener. RequestManager passes its kind in the F slot and an already signed URL. The
 * cancel method receives the same key object that RequestManager.cancel was given.
 */
package com.ralvitec.evaluation.service.network.request;

import java.util.Map;

public abstract class RequestSender<F, R, L> {

    public abstract void cancel(Object body);


    public abstract void send(int code,String url, Map<String, String> headers, Map<String, String> params,
                              F method, Object body, Class resultClass, R resultListener);

    public abstract void sendRaw(String url, Map<String, String> headers, String body, F method,
                                 Object bodyIndex, Class resultClass, R resultListener);

    //发送一个post请求
    public abstract void post2(String url, Map<String, String> headers,String body,F type,
                               Object requestTag,Class resultClass,R listener);

    public abstract void download(String url, Map<String, String> headers, Map<String,
            String> params, F method, Object body, L resultListener,String
            filepath,String savePath);
}
