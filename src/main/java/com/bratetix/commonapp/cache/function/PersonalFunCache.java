package com.bratetix.commonapp.cache.function;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The personal page's function lists, kept for an hour before they are asked for again.
 */
public class PersonalFunCache implements Serializable {
    private static final String KEY = "PERSONALFUNCACHE";
    private static final long MAX_AGE = 60 * 60 * 1000;

    public ArrayList<FunctionItem> cacheFunctions;
    public ArrayList<FunctionItem> cacheFunctions_top;
    public long cacheTime;
    /**
     * Update time of each function, by tag, last seen by the user.
     */
    public HashMap<String, Long> upTimes;

    /**
     * Null when nothing was saved yet.
     */
    public static PersonalFunCache getCache(Context context) {
        return CacheStore.read(context, KEY, PersonalFunCache.class);
    }

    public static void saveCache(Context context, PersonalFunCache cache) {
        CacheStore.write(context, KEY, cache);
    }

    /**
     * 0 when the item was never seen.
     */
    public static long getUpTime(Context context, FunctionItem item) {
        PersonalFunCache cache = getCache(context);
        if (cache == null || cache.upTimes == null || item == null) {
            return 0;
        }
        Long time = cache.upTimes.get(item.getTag());
        return time == null ? 0 : time;
    }

    public boolean needRefresh() {
        long age = System.currentTimeMillis() - cacheTime;
        return age < 0 || age > MAX_AGE;
    }
}
