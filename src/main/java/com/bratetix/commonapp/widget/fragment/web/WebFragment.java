/*
 * Shows a web page in a web view, using the address stored under the "URL" argument key. The
 * fragment's base-class hooks store that address, inflate the layout, find the web view and apply
 * optional top padding. They then wire a JavaScript bridge, a URL check handler and a listener
 * into the view and load the page. The cached address is loaded again on resume whenever the view
 * asks for a reload. On destroy, the view is released and destroyed.
 */
package com.bratetix.commonapp.widget.fragment.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsNativeInterface;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;
import lib.util.StringUtil;

@SuppressLint("ValidFragment")
public class WebFragment extends BaseFragment {

    private WebView webView;
    private String mUrl;
    private WebViewListener mWebListener;
    private UrlCheckHelper mUrlCheckHeper;
    private JsNativeInterface jsNativeInterface;

    private int paddingTop = 0;
    /**
     * Only the padding constructor sets this, so the default constructor leaves the web view's
     * padding as the layout defines it.
     */
    private boolean needPading = false;

    public WebFragment() {
    }

    public WebFragment(int paddingTop) {
        this.needPading = true;
        this.paddingTop = paddingTop;
    }

    /**
     * Needs webView found and mUrl set first. The bridge, activity, URL handler and listener are
     * all attached before loadWebUrl, so they are in place when the first page loads.
     */
    private void init() {
        jsNativeInterface = new JsNativeInterface();
        webView.addJsInterface(jsNativeInterface, "liveapp");
        webView.setActivity((AppCompatActivity) getActivity());
        webView.setUrlCheckHeper(newUrlCheckHeper());
        webView.setListener(newWebListener());
        webView.loadWebUrl(mUrl);
    }

    /**
     * Built once and cached in mUrlCheckHeper, so repeated calls hand the web view the same
     * handler.
     */
    private UrlCheckHelper newUrlCheckHeper() {
        if (mUrlCheckHeper == null) {
            mUrlCheckHeper = new JsUrlHandler(getActivity(), this) {
                @Override
                public boolean shouldOverrideUrl(String url) {
                    return super.shouldOverrideUrl(url);
                }
            };
        }
        return mUrlCheckHeper;
    }

    private WebViewListener newWebListener() {
        if (mWebListener == null) {
            mWebListener = new WebViewListener() {

                // signs the current UTC time in milliseconds
                @Override
                public String getTimeSign() {
                    // Turns the current UTC time in milliseconds into a decimal string and signs
                    // it with HttpHelper.TIME_SIGN_KEY.
                    return HttpHelper.sign(DateUtil.getCurrentUtcMS()+"",HttpHelper.TIME_SIGN_KEY);
                }

                @Override
                public void handleUrl(String url) {
                    super.handleUrl(url);
                }
            };
        }
        return mWebListener;
    }

    @Override
    protected void afterOnCreate(Bundle saveInstanceState) {
        // With no address, init never runs: nothing is loaded and no bridge, handler or listener
        // is attached.
        if (StringUtil.isEmptyOrNull(mUrl)) {
            return;
        }
        init();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the web view before destroying it, and both happen before the base class tears
        // the fragment down.
        webView.release();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle saveInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        if (needPading) {
            webView.setPadding(0, paddingTop, 0, 0);
        }
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // If the key is absent, mUrl stays null, and afterOnCreate then skips init.
        mUrl = bundle.getString("URL");
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // The null check covers a resume that comes before onFindView has assigned the view.
        if (webView != null && webView.needReload()) {
            webView.loadWebUrl(mUrl);
        }
    }

    @Override
    protected void onSetContentView(Bundle saveInstanceState) {
        setContentView(R.layout.fragment_webview);
    }
}
