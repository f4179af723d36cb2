package com.bratetix.tbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.bratetix.tbs.js.JsNativeInterface;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;
import com.bratetix.tbs.web.BaseWebBridge;

/**
 * The app's web view (the system WebView; the X5 kernel is not part of this build), with
 * JavaScript and DOM storage on. Addresses the page navigates to go first to the UrlCheckHelper,
 * which may take them, then to the listener's handleUrl. Page events go to the WebViewListener.
 * A page that closes itself (window.close() or jsCallNativeClose) marks the view closed.
 */
public class WebView extends android.webkit.WebView {

    private static final int REQUEST_FILE_CHOOSER = 0x5ED;

    private AppCompatActivity activity;
    private UrlCheckHelper urlCheckHelper;
    private WebViewListener listener;
    private ValueCallback<Uri[]> fileCallback;
    private volatile String url;
    private boolean pageLoaded;
    private boolean loadFailed;
    private boolean closed;

    public WebView(Context context) {
        super(context);
        setUp();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUp() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                if (urlCheckHelper != null && urlCheckHelper.shouldOverrideUrl(url)) {
                    return true;
                }
                if (listener != null) {
                    listener.handleUrl(url);
                }
                return false;
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebView.this.url = url;
                loadFailed = false;
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                if (listener != null) {
                    listener.onPageFinished();
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null || request.isForMainFrame()) {
                    loadFailed = true;
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }

            @Override
            public void onCloseWindow(android.webkit.WebView window) {
                super.onCloseWindow(window);
                markClosed();
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (activity == null) {
                    return false;
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                try {
                    activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                } catch (Exception e) {
                    fileCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * The activity that picks files for the page's file inputs.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setUrlCheckHeper(UrlCheckHelper helper) {
        this.urlCheckHelper = helper;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public WebViewListener getListener() {
        return listener;
    }

    /**
     * Makes the object's @JavascriptInterface methods callable from the page as window.name.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsInterface(JsNativeInterface jsInterface, String name) {
        jsInterface.attach(this);
        addJavascriptInterface(jsInterface, name);
    }

    public void loadWebUrl(String url) {
        this.url = url;
        closed = false;
        if (url != null) {
            loadUrl(url);
        }
    }

    /**
     * The address of the page shown, or being loaded; unlike getUrl it may be read from any
     * thread, such as the one that runs the page's @JavascriptInterface calls.
     */
    public String getPageUrl() {
        return url;
    }

    /**
     * Runs a script in the page, from any thread.
     */
    public void callJs(final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * True once a page has finished loading.
     */
    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * True when there is a page address to load again.
     */
    public boolean canReload() {
        return url != null;
    }

    /**
     * True when the last page failed to load.
     */
    public boolean needReload() {
        return loadFailed;
    }

    public void markClosed() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * True when the page has closed itself, so its screen should close too.
     */
    public boolean shouldFinish() {
        return closed;
    }

    /**
     * Hands the result of the file chooser to the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || fileCallback == null) {
            return;
        }
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }

    /**
     * Unhooks the page from the app before destroy.
     */
    public void release() {
        stopLoading();
        setWebChromeClient(null);
        listener = null;
        urlCheckHelper = null;
        activity = null;
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }
}
