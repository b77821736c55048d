// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): request.DeleteRequest.
package com.lzy.okhttputils.request;

public class DeleteRequest extends BaseRequest {
    public DeleteRequest(String url) {
        super("DELETE", url);
    }
}
