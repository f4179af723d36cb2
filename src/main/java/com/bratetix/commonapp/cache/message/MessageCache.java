package com.bratetix.commonapp.cache.message;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * The newest system notice seen and whether it was read. Never null.
 */
public class MessageCache implements Serializable {
    private static final String KEY = "MESSAGECACHE";
    private static MessageCache instance;

    public String lastsysid;
    public boolean lastsysisread = true;

    /**
     * The one cache held in memory, read from the store once; saveCache writes it.
     */
    public static synchronized MessageCache getCache(Context context) {
        if (instance == null) {
            MessageCache cache = CacheStore.read(context, KEY, MessageCache.class);
            instance = cache == null ? new MessageCache() : cache;
        }
        return instance;
    }

    public static void saveCache(Context context, MessageCache cache) {
        CacheStore.write(context, KEY, cache);
    }
}
