// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): d.b is the obfuscated name of request.DeleteRequest.
package com.lzy.okhttputils.d;

public class b extends a_2 {
    public b(String url) {
        super("DELETE", url);
    }
}
