package com.bratetix.commonapp.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Keeps one object as JSON under its key, in a private preferences file with the same name.
 */
public final class CacheStore {

    private CacheStore() {
    }

    /**
     * Returns null when nothing was saved, or when the stored JSON can't be read.
     */
    public static <T> T read(Context context, String key, Type type) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String json = pref.getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null value removes what was saved.
     */
    public static void write(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor et = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        if (value == null) {
            et.remove(key);
        } else {
            et.putString(key, new Gson().toJson(value));
        }
        et.commit();
    }
}
