package com.bratetix.commonapp.cache.channel;

import android.app.Application;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Channel values from the bundled asset: agent, store platform, the channel "U" and its secret.
 */
public class ChannelCache implements Serializable {
    private static final String KEY = "CHANNELCACHE";

    public String U;
    public String AGENT;
    public String STORE_PLAT;
    public String secret;
    public String channel;

    /**
     * Null when nothing was saved yet.
     */
    public static ChannelCache getCache(Application application) {
        ChannelCache cache = CacheStore.read(application, KEY, ChannelCache.class);
        if (cache != null && cache.channel == null) {
            cache.channel = cache.U;
        }
        return cache;
    }

    public static void saveCache(Application application, ChannelCache cache) {
        CacheStore.write(application, KEY, cache);
    }
}
