/*
 * Shows a bottom-docked dialog with a close button and a web view that loads the daily wish page
 * each time the dialog is shown. The page address is built from the API base URL, the cached
 * user's token and the text set through setWishText. The base dialog's setup hooks inflate the
 * layout, find the views, size the window and register the close button and this dialog as show
 * listener. afterOnCreate then gives the web view a liveapp JavaScript bridge, a URL handler and a
 * web listener. Loading waits for onShow, so the view is configured first, and onStop pauses the
 * view.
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
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.share.WebCallListener;
import com.bratetix.commonbase.ui.base.BaseDialog;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsNativeInterface;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;

public class WishDialog extends BaseDialog implements WebCallListener, DialogInterface.OnShowListener {
    private ImageView closeButton;
    private WebView webView;
    private String wishText;

    private UrlCheckHelper urlCheckHelper;
    private JsNativeInterface jsNativeInterface;
    private WebViewListener webListener;

    public WishDialog(@NonNull Context context) {
        super(context);
    }

    public WishDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WishDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Read at show time by onShow, so it must be set before show to reach the page; a later change
     * takes effect on the next show.
     */
    public void setWishText(String text){
        wishText = text;
    }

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
        closeButton = findViewById(R.id.iv_close);
        webView = findViewById(R.id.webView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Docks the window to the bottom; the numeric size arguments are handed to the base class
        // as they are.
        setWindowSize(1, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_function_wish);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeButton.setOnClickListener(this);
        // The close button routes to onClick, which cancels the dialog; registering as show
        // listener is what triggers the page load.
        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click delivered here, including the close button, cancels the dialog, so an
        // OnCancelListener passed to the constructor is notified.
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
            // The token and wish text are read at this moment, so a changed login or text is
            // picked up on the next show; UrlBuilder decides how they are combined into the
            // address.
            String url = UrlBuilder.buildUrl(ApiUrls.apiBaseUrl + "/iumobile/h5/templates/wish_today.html", UserCache.getInstance().getCache().token, wishText);
            webView.loadWebUrl(url);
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
