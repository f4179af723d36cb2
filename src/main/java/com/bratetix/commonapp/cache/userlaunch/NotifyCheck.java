package com.bratetix.commonapp.cache.userlaunch;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Whether the notification permission prompt was shown. Never null.
 */
public class NotifyCheck implements Serializable {
    private static final String KEY = "NOTIFYCHECK";

    public boolean checked;

    public static NotifyCheck getCache(Context context) {
        NotifyCheck cache = CacheStore.read(context, KEY, NotifyCheck.class);
        return cache == null ? new NotifyCheck() : cache;
    }

    public static void saveCache(Context context, NotifyCheck cache) {
        CacheStore.write(context, KEY, cache);
    }
}
