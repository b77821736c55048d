// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): a_2 is the obfuscated name of OkHttpUtils, delegating to it.
package com.lzy.okhttputils;

import android.content.Context;
import android.os.Handler;

/**
 * a() getInstance, b() getContext, c() getDelivery, a(tag) cancelTag; the static a..f(url) make
 * GET, POST, PUT, HEAD, DELETE and OPTIONS requests.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public static Context b() {
        return OkHttpUtils.getContext();
    }

    public Handler c() {
        return OkHttpUtils.getInstance().getDelivery();
    }

    public void a(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    public static com.lzy.okhttputils.d.c a(String url) {
        return new com.lzy.okhttputils.d.c(url);
    }

    public static com.lzy.okhttputils.d.f b(String url) {
        return new com.lzy.okhttputils.d.f(url);
    }

    public static com.lzy.okhttputils.d.a_2 c(String url) {
        return new com.lzy.okhttputils.d.a_2("PUT", url);
    }

    public static com.lzy.okhttputils.d.a_2 d(String url) {
        return new com.lzy.okhttputils.d.a_2("HEAD", url);
    }

    public static com.lzy.okhttputils.d.b e(String url) {
        return new com.lzy.okhttputils.d.b(url);
    }

    public static com.lzy.okhttputils.d.a_2 f(String url) {
        return new com.lzy.okhttputils.d.a_2("OPTIONS", url);
    }
}
