/*
 * Saves and loads a list of HorseGroup objects as Gson JSON under the ZUOJIACACHE key, in a
 * private SharedPreferences file of the same name. The two methods are linked only by that shared
 * key.
 */
package com.bratetix.commonapp.cache.zuojia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.util.StringUtil;

public class ZuoJiaCache implements Serializable {

    /**
     * Returns null when nothing is stored or when parsing throws. A stored empty list comes back
     * as an empty list, because saveCache writes it as [].
     */
    public static ArrayList<HorseGroup> getCache(Application application) {
        SharedPreferences pref = application.getSharedPreferences("ZUOJIACACHE", Context.MODE_PRIVATE);
        String cacheStr = pref.getString("ZUOJIACACHE", "");
        if (StringUtil.isEmptyOrNull(cacheStr)) {
            return null;
        }
        ArrayList<HorseGroup> cache = null;
        try {
            Type type = new TypeToken<ArrayList<HorseGroup>>() {
            }.getType();
            cache = new Gson().fromJson(cacheStr, type);
        } catch (Exception e) {
            return null;
        }
        return cache;
    }

    public static void saveCache(Application application, ArrayList<HorseGroup> cache) {
        SharedPreferences sp = application.getSharedPreferences("ZUOJIACACHE", Context.MODE_PRIVATE);
        try {
            Editor et = sp.edit();
            // The list is serialized as given, with no empty check. A null list becomes Gson's
            // null literal, which getCache parses back to null. Any exception is swallowed.
            et.putString("ZUOJIACACHE", new Gson().toJson(cache));
            et.commit();
        } catch (Exception e) {
        }

    }
}
