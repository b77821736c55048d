// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): d.f is the obfuscated name of request.PostRequest.
package com.lzy.okhttputils.d;

public class f extends a_2 {
    public f(String url) {
        super("POST", url);
    }

    /** postString: the text is sent as the body (JSON text in this app); params are then not sent. */
    public f a(String text) {
        content = text;
        return this;
    }
}
