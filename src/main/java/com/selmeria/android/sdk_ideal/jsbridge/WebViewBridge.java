package com.selmeria.android.sdk_ideal.jsbridge;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 为WebView打开JavaScript, 并把JsBridge挂到页面的 window.JsBridge 上
 */
public class WebViewBridge {
	public static final String JS_NAME = "JsBridge";

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public WebViewBridge(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// 页面内的链接仍在这个WebView中打开
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new JsBridge(webView), JS_NAME);
	}
}
