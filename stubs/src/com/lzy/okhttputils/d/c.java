// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): d.c is the obfuscated name of request.GetRequest.
package com.lzy.okhttputils.d;

public class c extends a_2 {
    public c(String url) {
        super("GET", url);
    }
}
