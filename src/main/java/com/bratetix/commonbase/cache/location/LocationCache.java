package com.bratetix.commonbase.cache.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonbase.config.CacheKeys;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * The last known location, saved as one JSON string under LOCATIONCACHE in a preferences file
 * of the same name.
 */
public class LocationCache implements Serializable {
    public String lat;
    public String lng;
    public String cityCode;
    public String cityName;

    public static LocationCache getCache(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CacheKeys.locationcache, Context.MODE_PRIVATE);
        String cache = preferences.getString(CacheKeys.locationcache, "");
        if (StringUtil.isEmptyOrNull(cache)) {
            return new LocationCache();
        }
        try {
            LocationCache result = new Gson().fromJson(cache, LocationCache.class);
            return result == null ? new LocationCache() : result;
        } catch (Exception e) {
            return new LocationCache();
        }
    }

    public static void saveCache(Context context, LocationCache cache) {
        SharedPreferences preferences = context.getSharedPreferences(CacheKeys.locationcache, Context.MODE_PRIVATE);
        preferences.edit().putString(CacheKeys.locationcache, new Gson().toJson(cache)).commit();
    }
}
