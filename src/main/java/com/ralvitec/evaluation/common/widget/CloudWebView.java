package com.ralvitec.evaluation.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with chainable settings and a LoadListener that hears when a page fails to load or
 * takes longer than LOAD_TIMEOUT to finish. The clients set on it should be (subclasses of)
 * CloudWebViewClient and CloudChromeClient, which report to it.
 */
public class CloudWebView extends WebView {

    public interface LoadListener {
        void onError(CloudWebView webView);

        void onTimeout(CloudWebView webView);
    }

    private static final long LOAD_TIMEOUT = 20000L;

    private boolean javaScriptEnabled;
    private boolean cacheEnabled = true;
    private String encoding = "UTF-8";
    private LoadListener loadListener;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopLoading();
            if (loadListener != null) {
                loadListener.onTimeout(CloudWebView.this);
            }
        }
    };

    public CloudWebView(Context context) {
        super(context);
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CloudWebView setJavaScriptEnabled(boolean enabled) {
        this.javaScriptEnabled = enabled;
        return this;
    }

    public CloudWebView setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        return this;
    }

    public CloudWebView setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    /**
     * Applies the values given to the setters above and installs the default clients.
     */
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName(encoding);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new CloudWebViewClient());
        setWebChromeClient(new CloudChromeClient());
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    void onLoadStarted() {
        removeCallbacks(timeoutRunnable);
        postDelayed(timeoutRunnable, LOAD_TIMEOUT);
    }

    void onLoadEnded(boolean isMainFrameError) {
        removeCallbacks(timeoutRunnable);
        if (isMainFrameError && loadListener != null) {
            loadListener.onError(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(timeoutRunnable);
        super.onDetachedFromWindow();
    }

    public static class CloudWebViewClient extends WebViewClient {

        private int errorCode;
        private boolean mainFrameError;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            errorCode = 0;
            mainFrameError = false;
            if (view instanceof CloudWebView) {
                ((CloudWebView) view).onLoadStarted();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Before Android M this is called for the main frame only.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.errorCode = errorCode;
                this.mainFrameError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                this.errorCode = error.getErrorCode();
                this.mainFrameError = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view instanceof CloudWebView) {
                onLoadFinished((CloudWebView) view, url, errorCode, mainFrameError);
            }
        }

        /**
         * The page finished loading; errorCode is 0 unless the main frame failed.
         */
        public void onLoadFinished(CloudWebView view, String url, int errorCode, boolean isMainFrameError) {
            view.onLoadEnded(isMainFrameError);
        }
    }

    public static class CloudChromeClient extends WebChromeClient {
    }
}
