package com.bratetix.commonapp.module.room.extra.webgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;

/**
 * Web overlay of the audio room for its H5 games: a game by url, the lottery (chou jiang) and the
 * egg smash (za dan). The pages get the room number and the user's token; the close button hides
 * the overlay and unloads the page.
 */
public class ChouJiangGameWebRL extends FrameLayout {
    private WebView webView;

    public ChouJiangGameWebRL(Context context) {
        this(context, null);
    }

    public ChouJiangGameWebRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    private void open(Activity activity, String url) {
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView close = new ImageView(activity);
            close.setImageResource(R.drawable.room_web_close);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("about:blank");
                    setVisibility(View.GONE);
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
        }
        webView.loadUrl(url);
        setVisibility(View.VISIBLE);
    }

    private static String withRoom(String url, String roomNumber) {
        return url + (url.contains("?") ? "&" : "?") + "roomnumber=" + roomNumber
                + "&token=" + UserCache.getInstance().getCache().token + "&from=android";
    }

    public void openGame(Activity activity, String roomNumber, String url) {
        open(activity, withRoom(url, roomNumber));
    }

    public void openChouJiang(Activity activity, String roomNumber) {
        open(activity, withRoom(ApiUrls.apiBaseUrl + "iumobile/h5/templates/choujiang.html", roomNumber));
    }

    public void openZaDan(Activity activity, String roomNumber) {
        open(activity, withRoom(ApiUrls.apiBaseUrl + "iumobile/h5/templates/zadan.html", roomNumber));
    }

    public void release() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
