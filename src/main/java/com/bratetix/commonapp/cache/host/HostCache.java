package com.bratetix.commonapp.cache.host;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Server addresses from the bundled asset and the remote config. ApiUrls.refreshHosts reads them;
 * an empty field keeps ApiUrls' built-in default.
 */
public class HostCache implements Serializable {
    private static final String KEY = "HOSTCACHE";

    public String api_host;
    public String img_host;
    public String list_host;
    public String im_host;
    public String rtc_url;
    public String websocket_1v1;
    public String websocket_yuyin;
    public String websocket_secret;
    public String room_share_address;

    /**
     * Null when nothing was saved yet.
     */
    public static HostCache getCache(Context context) {
        return CacheStore.read(context, KEY, HostCache.class);
    }

    public static void saveCache(Context context, HostCache cache) {
        CacheStore.write(context, KEY, cache);
    }
}
