package com.bratetix.commonapp.cache.search;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;
import com.bratetix.commonapp.module.search.SearchParams;

/**
 * The user search filter last submitted.
 */
public class SearchParamCache {
    private static final String KEY = "SEARCHPARAMCACHE";

    /**
     * Never null: an empty filter until one was saved.
     */
    public static SearchParams getCache(Context context) {
        SearchParams params = CacheStore.read(context, KEY, SearchParams.class);
        return params == null ? new SearchParams() : params;
    }

    public static void saveCache(Context context, SearchParams params) {
        CacheStore.write(context, KEY, params);
    }
}
