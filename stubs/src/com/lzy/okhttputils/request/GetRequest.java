// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): request.GetRequest.
package com.lzy.okhttputils.request;

public class GetRequest extends BaseRequest {
    public GetRequest(String url) {
        super("GET", url);
    }
}
