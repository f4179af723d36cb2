package com.bratetix.tbs.js;

import android.webkit.JavascriptInterface;

import com.bratetix.tbs.WebView;
import com.bratetix.tbs.listener.WebViewListener;

/**
 * The calls that a page can make to the app (added with WebView.addJsInterface); each goes to
 * the WebViewListener of the web view it was added to.
 */
public class JsNativeInterface {

    private WebView webView;

    /**
     * Called by WebView.addJsInterface.
     */
    public void attach(WebView webView) {
        this.webView = webView;
    }

    private WebViewListener listener() {
        return webView == null ? null : webView.getListener();
    }

    @JavascriptInterface
    public void jsCallNative(String json) {
        WebViewListener l = listener();
        if (l != null) {
            l.onWebCallApp(json);
        }
    }

    @JavascriptInterface
    public void jsCallNativeRefreshBalance(String balance) {
        WebViewListener l = listener();
        if (l != null) {
            l.onWebGameRefreshBalance(balance);
        }
    }

    @JavascriptInterface
    public void jsCallNativeShare() {
        WebViewListener l = listener();
        if (l != null) {
            l.onShareClick();
        }
    }

    @JavascriptInterface
    public void jsCallNativeClose() {
        if (webView != null) {
            webView.markClosed();
        }
    }

    @JavascriptInterface
    public String getSign() {
        WebViewListener l = listener();
        return l == null ? "" : l.getSign();
    }

    @JavascriptInterface
    public String getTimeSign() {
        WebViewListener l = listener();
        return l == null ? "" : l.getTimeSign();
    }

    @JavascriptInterface
    public String getSignedTime() {
        WebViewListener l = listener();
        return l == null ? "" : l.getSignedTime();
    }
}
