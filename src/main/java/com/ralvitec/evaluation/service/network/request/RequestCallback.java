/*
 * Connects one BasicRequest to the sender's result. While the request is not canceled and has a
 * listener, success and failure are forwarded to that listener, and failures also go to the shared
 * ErrorHandler. Either outcome then marks the request finished and removes it from the tracker.
 */
package com.ralvitec.evaluation.service.network.request;

import org.json.JSONObject;

import com.ralvitec.evaluation.service.errors.ErrorHandler;

public class RequestCallback implements ResponseListener {

    private BasicRequest request;
    private RequestTracker tracker;

    public RequestCallback(RequestTracker tracker, BasicRequest request) {
        this.tracker = tracker;
        this.request = request;
    }


    @Override
    public void onSuccess(Response2 response) {
        if (!request.isCanceled() && request.getListener() != null) {
            request.getListener().onSuccess(response);
        }
        request.finish();
        tracker.untrack(request);
    }

    @Override
    public void onFailure(Response2 response) {
        if (!request.isCanceled() && request.getListener() != null) {
            String body = response.getBody();
            if (body != null) {
                // The server's msg field replaces the response message, and a missing msg gives
                // null. A non-JSON body or a non-string msg throws, is printed, and leaves the
                // message unchanged.
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    String error = (String) jsonObject.opt("msg"); //封装错误信息
                    response.setMessage(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            request.getListener().onFailure(response); //将服务器的错误结果返回
            ErrorHandler.getInstance().handleError(response); //统一处理错误
        }

        request.finish();
        tracker.untrack(request);
    }

}
