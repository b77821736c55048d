/*
 * Shows a WebView without a title bar and passes it to a new WebViewBridge, keeping no reference
 * to either.
 */
package com.selmeria.android.sdk_ideal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.ralvitec.evaluation.R;
import com.selmeria.android.sdk_ideal.jsbridge.WebViewBridge;

/**
 * 显示网页的Activity
 * 
 */
public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdk_activity_webview);
		WebView webView=(WebView) findViewById(R.id.sdk_web_view);
		new WebViewBridge(webView);
	}
}
