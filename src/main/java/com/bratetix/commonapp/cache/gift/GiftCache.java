package com.bratetix.commonapp.cache.gift;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.cache.CacheStore;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.gift.GiftCateItem;

import java.util.ArrayList;

/**
 * The gift list and gift categories last loaded by GiftDataLoader.
 */
public class GiftCache {
    private static final String KEY_GIFTS = "GIFTCACHE";
    private static final String KEY_CATES = "GIFTCATECACHE";

    /**
     * Never null: empty until a list was saved.
     */
    public static ArrayList<Gift> getGiftCache(Context context) {
        ArrayList<Gift> list = CacheStore.read(context, KEY_GIFTS, new TypeToken<ArrayList<Gift>>() {
        }.getType());
        return list == null ? new ArrayList<Gift>() : list;
    }

    public static void saveGiftCache(Context context, ArrayList<Gift> list) {
        CacheStore.write(context, KEY_GIFTS, list);
    }

    public static void saveCateCache(Context context, ArrayList<GiftCateItem> list) {
        CacheStore.write(context, KEY_CATES, list);
    }
}
