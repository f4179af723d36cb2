package com.bratetix.commonapp.cache.laba;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.cache.CacheStore;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;

import java.util.ArrayList;

/**
 * The horn (laba) messages kept on disk.
 */
public class LaBaListCache {
    private static final String KEY = "LABALISTCACHE";

    /**
     * Null when nothing was saved yet.
     */
    public static ArrayList<LaBaItemData> getCache(Context context) {
        return CacheStore.read(context, KEY, new TypeToken<ArrayList<LaBaItemData>>() {
        }.getType());
    }

    public static void saveCache(Context context, ArrayList<LaBaItemData> list) {
        CacheStore.write(context, KEY, list);
    }
}
