package com.selmeria.android.sdk_ideal.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ralvitec.evaluation.R;
import com.selmeria.android.sdk_ideal.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page screen: its script reaches the app through the bridge on window.JsBridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    @Test
    public void aMessageFromTheBridgeThreadReachesThePageOnItsOwnThread() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webView = page.findViewById(R.id.sdk_web_view);
        final JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface(WebViewBridge.JS_NAME);

        // page script runs bridge methods on a thread of their own
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.java2Js("onToken");
            }
        });
        script.start();
        script.join();
        assertNull(shadowOf(webView).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onToken()", shadowOf(webView).getLastLoadedUrl());
    }
}
