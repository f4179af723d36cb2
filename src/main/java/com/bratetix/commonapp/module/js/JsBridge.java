/*
 * Exposes methods that page JavaScript can call in a WebView through @JavascriptInterface, each
 * one forwarding its arguments unchanged to a WebCallListener. The listener is fixed at
 * construction, and every method checks it for null, so a bridge built with no listener turns
 * every call into a no-op. jsCallNativeShare has a one-argument and a three-argument form, and
 * each maps to the listener method with the same arguments.
 */
package com.bratetix.commonapp.module.js;

import android.webkit.JavascriptInterface;

import com.bratetix.commonbase.share.WebCallListener;
import com.bratetix.tbs.web.BaseWebBridge;

public class JsBridge extends BaseWebBridge {
    /**
     * May be null; every bridge method checks it before forwarding.
     */
    private WebCallListener listener;

    public JsBridge(WebCallListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void jsCallNative(String amount) {
        if (listener != null) {
            listener.onWebCallApp(amount);
        }
    }

    @JavascriptInterface
    public void jsCallNativeClose() {
        if (listener != null) {
            listener.onWebCloseClick();
        }
    }

    @JavascriptInterface
    public void jsCallNativeSendGift(String giftids) {
        if (listener != null) {
            listener.onWebGameCallSendGift(giftids);
        }
    }

    @JavascriptInterface
    @Deprecated
    public void jsCallNativeShare(String url) {
        if (listener != null) {
            listener.onGetShareUrlFromWeb(url);
        }
    }

    @JavascriptInterface
    public void jsCallNativeShowGift(String tips, String url) {
        if (listener != null) {
            listener.onWebGameCallShowGift(tips, url);
        }
    }

    @JavascriptInterface
    public void jsCallNativeShowResult(String tips) {
        if (listener != null) {
            listener.onWebGameShowResult(tips);
        }
    }

    @JavascriptInterface
    public void jsCallNativeShare(String content, String imgurl, String shareLink) {
        if (listener != null) {
            listener.onGetShareUrlFromWeb(content, imgurl, shareLink);
        }
    }
}
