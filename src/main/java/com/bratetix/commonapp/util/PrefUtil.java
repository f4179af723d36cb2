package com.bratetix.commonapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratetix.commonbase.application.base.BaseApp;

/**
 * Small flags and counters in one preferences file. A value is read back as the type of the
 * default given to get.
 */
public class PrefUtil {
    private static final String NAME = "PREFUTIL";

    private static SharedPreferences pref() {
        return BaseApp.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or def when there is none; a Boolean, Integer, Long, Float or String
     * like def.
     */
    public static Object get(String key, Object def) {
        SharedPreferences sp = pref();
        if (!sp.contains(key)) {
            return def;
        }
        try {
            if (def instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) def);
            } else if (def instanceof Integer) {
                return sp.getInt(key, (Integer) def);
            } else if (def instanceof Long) {
                return sp.getLong(key, (Long) def);
            } else if (def instanceof Float) {
                return sp.getFloat(key, (Float) def);
            }
            return sp.getString(key, def == null ? null : String.valueOf(def));
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * Stores a Boolean, Integer, Long or Float as such and anything else as its text; null removes
     * the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor et = pref().edit();
        if (value == null) {
            et.remove(key);
        } else if (value instanceof Boolean) {
            et.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            et.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            et.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            et.putFloat(key, (Float) value);
        } else {
            et.putString(key, String.valueOf(value));
        }
        et.commit();
    }
}
