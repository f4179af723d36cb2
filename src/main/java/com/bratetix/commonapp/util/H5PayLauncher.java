package com.bratetix.commonapp.util;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.widget.activity.web.WebActivity;

import okhttp3.HttpUrl;

import lib.okhttp.simple.RequestParam;

/**
 * Opens the server's web charge page (v4/usercharge) for a channel and price; the payment itself
 * happens on that page.
 */
public class H5PayLauncher {

    /**
     * The page url carries the given parameters, paytype (when not set yet), channel, price and
     * the user's id and token.
     */
    public static void launch(Activity activity, RequestParam params, String channel, String price) {
        HttpUrl base = HttpUrl.parse(ApiUrls.apiBaseUrl + "v4/usercharge");
        if (activity == null || base == null) {
            return;
        }
        HttpUrl.Builder url = base.newBuilder();
        if (params != null) {
            for (RequestParam.ParamKV kv : params.getParams()) {
                url.addQueryParameter(kv.getKey(), kv.getValue());
            }
        }
        if (params == null || params.get("paytype") == null) {
            url.addQueryParameter("paytype", channel);
        }
        url.addQueryParameter("channel", channel);
        url.addQueryParameter("price", price);
        UserCache user = UserCache.getInstance();
        url.addQueryParameter("userid", user.userid);
        url.addQueryParameter("token", user.token);
        url.addQueryParameter("from", "android");

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("URL", url.build().toString());
        activity.startActivity(intent);
    }
}
