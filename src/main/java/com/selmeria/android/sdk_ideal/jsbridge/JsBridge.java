package com.selmeria.android.sdk_ideal.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selmeria.android.sdk_ideal.util.Logger;

public class JsBridge {
    private WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * 返回token字符串给js
     *
     * @return js
     */
    @JavascriptInterface
    public String getTokenToString() {
        Logger.log("js", "获取token数据");
        return "Token";
    }

    /**
     * 向js发消息
     *
     * @param str js
     */
    @JavascriptInterface
    public void java2Js(String str) {
        loadOnUiThread("javascript:" + str + "()");
    }

    /**
     * 接受js的执行结果
     *
     * @param result get result
     */
    @JavascriptInterface
    public void setJs(String result) {
        Logger.log("js", "result :" + result);
        loadOnUiThread(result);
    }

    /**
     * Bridge methods run on the bridge's own thread; the WebView is called on its UI thread.
     */
    private void loadOnUiThread(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
