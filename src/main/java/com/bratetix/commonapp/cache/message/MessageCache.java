package com.bratetix.commonapp.cache.message;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * The newest system notice seen and whether it was read. Never null.
 */
public class MessageCache implements Serializable {
    private static final String KEY = "MESSAGECACHE";

    public String lastsysid;
    public boolean lastsysisread = true;

    public static MessageCache getCache(Context context) {
        MessageCache cache = CacheStore.read(context, KEY, MessageCache.class);
        return cache == null ? new MessageCache() : cache;
    }

    public static void saveCache(Context context, MessageCache cache) {
        CacheStore.write(context, KEY, cache);
    }
}
