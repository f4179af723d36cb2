/*
 * Shows a bottom-docked dialog that hosts a web view and loads the guard help page from the API
 * base URL each time the dialog is shown. The base dialog's setup hooks inflate the layout, find
 * the web view, size the window and register this dialog as its own show listener. afterOnCreate
 * then wires a JavaScript bridge named liveapp, a URL handler and a web listener into the found
 * view. Loading is deferred to onShow, so the view is configured before any page request, and
 * onStop pauses the view when the dialog stops.
 */
package com.bratetix.commonapp.widget.dialog.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.share.WebCallListener;
import com.bratetix.commonbase.ui.base.BaseDialog;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsNativeInterface;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;

public class GuardTipDialog extends BaseDialog implements WebCallListener, DialogInterface.OnShowListener {
    private WebView webView;
    private String tipText;

    private UrlCheckHelper urlCheckHelper;
    private JsNativeInterface jsNativeInterface;
    private WebViewListener webListener;

    public GuardTipDialog(@NonNull Context context) {
        super(context);
    }

    public GuardTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GuardTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setTipText(String text){
        tipText = text;
    }

    /**
     * Needs webView from onFindView; the helper and listener come from lazy factories, so repeated
     * calls reuse the same instances.
     */
    private void initWebView() {
        jsNativeInterface = new JsNativeInterface();
        webView.addJsInterface(jsNativeInterface, "liveapp");
        // The cast requires the dialog to be opened from an AppCompatActivity; any other host
        // throws ClassCastException here.
        webView.setActivity((AppCompatActivity) getActivity());
        webView.setUrlCheckHeper(newUrlCheckHelper());
        webView.setListener(newWebListener());
    }

    private WebViewListener newWebListener() {
        if (webListener == null) {
            webListener = new WebViewListener() {
                @Override
                public String getSignedTime() {
                    // Encrypts the current UTC time in milliseconds, as a decimal string, with
                    // HttpHelper's default key; each call uses the time of that call.
                    return HttpHelper.encrypt(String.valueOf(DateUtil.getCurrentUtcMS()), HttpHelper.DEFAULT_KEY);
                }

                @Override
                public void onWebGameRefreshBalance(String url) {
                    super.onWebGameRefreshBalance(url);
                }

            };
        }
        return webListener;
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initWebView();
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        webView = findViewById(R.id.webView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Docks the window to the bottom of the screen; the numeric size arguments are handed to
        // the base class as they are.
        setWindowSize(1, 0.75f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tip_shouhuhelp);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // This registration is what makes onShow, and so the page load, run when the dialog
        // appears.
        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click routed here closes the dialog through cancel, so a cancel listener, if set, is
        // notified.
        cancel();
    }

    @Override
    public void onGoToActivity(int type, Intent intent) {

    }

    @Override
    public void onWebGameShowResult(String url) {

    }

    @Override
    public void onWebGameRefreshBalance(String url) {

    }

    @Override
    public void onWebGameCallSendGift(String url) {

    }

    @Override
    public void onWebGameCallShowGift(String url, String type) {

    }

    @Override
    public void onWebGameLoadComplete() {

    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (webView!=null){
            // Requests the page again on every show, not just the first.
            webView.loadWebUrl(ApiUrls.apiBaseUrl + "/iumobile/h5/guard.html");
        }
    }

    @Override
    public void onWebCallApp(String url) {

    }

    @Override
    public void onWebCloseClick() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the web view when the dialog stops; this relies on onFindView having set webView.
        webView.onPause();
    }

    @Override
    public void onGetShareUrlFromWeb(String title) {

    }

    @Override
    public void onGetShareUrlFromWeb(String shareUrl, String title, String imageUrl) {

    }

    /**
     * Lazily builds one JsUrlHandler bound to the host activity and this dialog; the override
     * keeps the base class's decision unchanged.
     */
    private UrlCheckHelper newUrlCheckHelper() {
        if (urlCheckHelper == null) {
            urlCheckHelper = new JsUrlHandler(getActivity(), this) {
                @Override
                public boolean shouldOverrideUrl(String url) {
                    return super.shouldOverrideUrl(url);
                }
            };
        }
        return urlCheckHelper;
    }
}
