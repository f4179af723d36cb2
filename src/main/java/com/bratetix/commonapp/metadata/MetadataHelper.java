/*
 * Reads channel and host settings from a JSON asset at startup, merges them into the stored
 * ChannelCache and HostCache, saves both, and points ApiUrls.apiBaseUrl at the stored host.
 * loadMetaData does all the work; setAppSecret must be called first if the fallback channel lookup
 * should have a secret when the cache holds none.
 */
package com.bratetix.commonapp.metadata;

import android.app.Activity;
import android.util.Log;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.channel.ChannelCache;
import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.config.ApiUrls;

import java.io.IOException;
import java.io.InputStream;

import lib.appu.AppUHelper;
import lib.util.DataTransUtil;
import lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MetadataHelper {

    private static final String TAG = "MetadataHelper";
    private Activity activity;
    /**
     * Used only when the cached channel has no secret of its own.
     */
    private String appSecret;
    private HostCache hostCache;
    private ChannelCache channelCache;

    public MetadataHelper(Activity activity) {
        this.activity = activity;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void loadMetaData() {
        channelCache = ChannelCache.getCache(activity.getApplication());
        if (channelCache == null) {
            channelCache = new ChannelCache();
        }
        hostCache = HostCache.getCache(activity.getApplication());
        if (hostCache == null) {
            hostCache = new HostCache();
        }
        // Default channel, kept only when the asset supplies APP_PLATFORM; otherwise it is cleared
        // below and worked out again.
        channelCache.U = "google";
        try {
            InputStream open = activity.getAssets().open("jusi_qudao.txt");
            String json = DataTransUtil.Input2String(open);
            try {
                JSONObject info = new JSONObject(json);

                // Each key overrides the cached value only when present and non-empty, so a
                // missing key keeps what earlier runs stored.
                String host = info.optString("HOST");
                if (!StringUtil.isEmptyOrNull(host)) {
                    hostCache.api_host = host;
                }

                String APP_AGENT = info.optString("APP_AGENT");
                if (!StringUtil.isEmptyOrNull(APP_AGENT)) {
                    channelCache.AGENT = APP_AGENT;
                }

                String APP_PLATFORM = info.optString("APP_PLATFORM");
                if (!StringUtil.isEmptyOrNull(APP_PLATFORM)) {
                    channelCache.STORE_PLAT = APP_PLATFORM;
                } else {
                    // Clearing U guarantees that the first needsFallbackChannel check below
                    // passes.
                    channelCache.U = "";

                    if (needsFallbackChannel()) {
                        // The cached secret wins over the one set through setAppSecret; whichever
                        // is used is written back to the cache.
                        String appSecretNeedWrite = channelCache.secret;
                        if (StringUtil.isEmptyOrNull(appSecretNeedWrite)) {
                            appSecretNeedWrite = appSecret;
                        }
                        if (!StringUtil.isEmptyOrNull(appSecretNeedWrite)) {
                            channelCache.secret = appSecretNeedWrite;
                        }
                        Log.d(TAG, "getMetaData: app key = " + " app secret = <hidden>");
                        channelCache.U = AppUHelper.getU(App.getInstance(), "", appSecretNeedWrite);
                    }
                    // Second fallback: if the computed value is still empty, "100" or "1000", the
                    // asset's APP_U is used as is, which may itself be empty.
                    if (needsFallbackChannel()) {
                        channelCache.U = info.optString("APP_U");
                    }
                }

                //存储
                ChannelCache.saveCache(activity.getApplication(), channelCache);
                // Both caches are saved only when the JSON parsed; a parse failure leaves the
                // stored copies untouched.
                HostCache.saveCache(activity.getApplication(), hostCache);

            } catch (JSONException e) {
            }
            open.close();
        } catch (IOException e) {
        }
        // Runs even if the asset could not be read, so a host cached by an earlier run still sets
        // the base URL.
        if (!StringUtil.isEmptyOrNull(hostCache.api_host)) {
            ApiUrls.apiBaseUrl = hostCache.api_host;
        }
    }

    /**
     * True when U is empty or null, or equals "100" or "1000", the values that trigger the
     * fallback lookups above.
     */
    private boolean needsFallbackChannel() {
        return StringUtil.isEmptyOrNull(channelCache.U) || "100".equals(channelCache.U) || "1000".equals(channelCache.U);
    }
}
