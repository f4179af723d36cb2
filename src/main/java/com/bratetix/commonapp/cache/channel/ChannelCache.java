package com.bratetix.commonapp.cache.channel;

import android.content.Context;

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
    public transient String channel;// 取自 U，不单独保存

    /**
     * Never null.
     */
    public static ChannelCache getCache(Context context) {
        ChannelCache cache = CacheStore.read(context, KEY, ChannelCache.class);
        if (cache == null) {
            cache = new ChannelCache();
        }
        cache.channel = cache.U;
        return cache;
    }

    public static void saveCache(Context context, ChannelCache cache) {
        CacheStore.write(context, KEY, cache);
    }
}
