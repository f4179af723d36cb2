/*
 * Saves a list of ImgItem objects as one Gson JSON string under the WELCOMIMGS key, in a private
 * SharedPreferences file of the same name, and loads it back. A null or empty list is stored as an
 * empty string, and getCache reports that as null. So an empty list saved here comes back as null,
 * not as an empty list.
 */
package com.bratetix.commonapp.cache.welcome;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.launcher.ImgItem;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

public class WelcomeImgCache implements Serializable {

    /**
     * Returns null when the key is absent, when the stored text is empty, or when Gson throws
     * while parsing. Callers must handle null rather than expect an empty list.
     */
    public static ArrayList<ImgItem> getCache(Application application) {
        SharedPreferences pref = application.getSharedPreferences("WELCOMIMGS", Context.MODE_PRIVATE);
        String cacheStr = pref.getString("WELCOMIMGS", "");
        if (StringUtil.isEmptyOrNull(cacheStr)) {
            return null;
        }
        ArrayList<ImgItem> cache = null;
        try {
            Type type = new TypeToken<ArrayList<ImgItem>>() {
            }.getType();
            cache = new Gson().fromJson(cacheStr, type);
        } catch (Exception e) {
            return null;
        }
        return cache;
    }

    public static void saveCache(Application application, ArrayList<ImgItem> cache) {
        SharedPreferences sp = application.getSharedPreferences("WELCOMIMGS", Context.MODE_PRIVATE);
        try {
            Editor et = sp.edit();
            // Writing an empty string instead of "[]" makes getCache return null for an emptied
            // cache.
            if (ListUtil.isEmptyOrNull(cache)) {
                et.putString("WELCOMIMGS", "");
            } else {
                et.putString("WELCOMIMGS", new Gson().toJson(cache));
            }
            // commit writes synchronously. Any exception from building or writing the value is
            // swallowed, so the caller gets no sign that the save failed.
            et.commit();
        } catch (Exception e) {
        }

    }
}
