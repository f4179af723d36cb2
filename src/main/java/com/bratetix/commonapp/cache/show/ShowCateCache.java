package com.bratetix.commonapp.cache.show;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;
import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * The live tags last loaded; a null list removes them.
 */
public class ShowCateCache {
    private static final String KEY = "SHOWCATECACHE";

    public static void saveCateCache(Context context, ArrayList<TagItem> tags) {
        CacheStore.write(context, KEY, tags);
    }
}
