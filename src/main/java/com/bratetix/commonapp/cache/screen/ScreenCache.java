package com.bratetix.commonapp.cache.screen;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * The usable screen height measured by BaseRouterActivity. Never null: before a measurement the
 * display height is used.
 */
public class ScreenCache implements Serializable {
    private static final String KEY = "SCREENCACHE";

    public int screenHeight;

    public static ScreenCache getCache(Context context) {
        ScreenCache cache = CacheStore.read(context, KEY, ScreenCache.class);
        if (cache == null) {
            cache = new ScreenCache();
        }
        if (cache.screenHeight <= 0 && context != null) {
            cache.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return cache;
    }

    public static void saveCache(Context context, ScreenCache cache) {
        CacheStore.write(context, KEY, cache);
    }
}
