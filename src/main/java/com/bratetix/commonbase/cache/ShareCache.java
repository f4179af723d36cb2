/*
 * Stores a set of per-platform share switches, app ids and secrets, plus an invite code, as one
 * object saved in app-private SharedPreferences. getCache reads the object back with Gson and
 * saveCache writes it. Both use CacheKeys.sharekeycache as the file name and as the entry key, so
 * they read and write the same single JSON string.
 */
package com.bratetix.commonbase.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonbase.config.CacheKeys;

import java.io.Serializable;

import lib.util.StringUtil;

public class ShareCache implements Serializable {
    public boolean useQQ = false;
    public String QQ_APP_ID;
    public String QQ_APP_sec;

    public boolean useSina = false;
    public String SINA_APP_ID;
    public String SINA_APP_sec;
    public String SINA_REDICT_URL;

    public boolean useWx = false;
    public String WEIXIN_APP_ID;
    public String WEIXIN_APP_sec;

    public String invite_code;


    public static ShareCache getCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences(CacheKeys.sharekeycache, Context.MODE_PRIVATE);
        String cache = preferences.getString(CacheKeys.sharekeycache, "");
        if (StringUtil.isEmptyOrNull(cache)) {
            // A missing or empty entry gives a fresh instance: every use flag is false and every
            // string is null.
            return new ShareCache();
        }
        try {
            Gson mGson = new Gson();
            // Malformed JSON throws inside Gson and falls through to the fresh default below, so
            // callers never receive an exception.
            return mGson.fromJson(cache, ShareCache.class);
        } catch (Exception e) {
            return new ShareCache();
        }
    }

    public static void saveCache(Application mApp, ShareCache cache) {
        SharedPreferences preferences = mApp.getSharedPreferences(CacheKeys.sharekeycache, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor edit = preferences.edit();
            Gson mGson = new Gson();
            edit.putString(CacheKeys.sharekeycache, mGson.toJson(cache));
            // commit writes synchronously and its boolean result is ignored. An exception inside
            // the try is dropped, so a failed save leaves the previously stored JSON in place.
            edit.commit();
        } catch (Exception e) {
        }
    }
}
