// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): request.PostRequest.
package com.lzy.okhttputils.request;

public class PostRequest extends BaseRequest {
    public PostRequest(String url) {
        super("POST", url);
    }

    /** The text is sent as the body (JSON text in this app); params are then not sent. */
    public PostRequest postString(String text) {
        content = text;
        return this;
    }
}
