package com.bratetix.commonapp.cache.guide;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Which first-use guides were already shown. Never null.
 */
public class GuideCheck implements Serializable {
    private static final String KEY = "GUIDECHECK";

    public boolean hotGuided;

    public static GuideCheck getCache(Context context) {
        GuideCheck cache = CacheStore.read(context, KEY, GuideCheck.class);
        return cache == null ? new GuideCheck() : cache;
    }

    public static void saveCache(Context context, GuideCheck cache) {
        CacheStore.write(context, KEY, cache);
    }
}
