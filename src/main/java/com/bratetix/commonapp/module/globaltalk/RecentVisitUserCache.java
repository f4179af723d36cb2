/*
 * Stores a list of User objects as one Gson JSON string under the key recent_visit_user, in a
 * private shared preferences file of the same name, and provides a static reader and writer for
 * it.
 */
package com.bratetix.commonapp.module.globaltalk;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.util.StringUtil;

public class RecentVisitUserCache implements Serializable {

    public static ArrayList<User> getCache(Application application) {
        SharedPreferences sp = application.getSharedPreferences("recent_visit_user", Application.MODE_PRIVATE);
        // A missing or empty entry, or JSON that fails to parse, yields null rather than an empty
        // list, so callers must handle null.
        String lastUserString = sp.getString("recent_visit_user", "");
        if (StringUtil.isEmptyOrNull(lastUserString)) {
            return null;
        }
        try {
            Gson json = new Gson();
            Type type = new TypeToken<ArrayList<User>>() {
            }.getType();
            ArrayList<User> cacheUser = (ArrayList<User>) json.fromJson(lastUserString, type);
            return cacheUser;
        } catch (Exception e) {
            return null;
        }
    }


    public static void saveCache(Application application, ArrayList<User> array) {
        SharedPreferences myPreferences = application.getSharedPreferences("recent_visit_user", Application.MODE_PRIVATE);
        try {
            SharedPreferences.Editor myEditor = myPreferences.edit();
            Gson gsonresult = new Gson();
            String gsonString = gsonresult.toJson(array);
            myEditor.putString("recent_visit_user", gsonString);
            // commit writes synchronously on the calling thread. Any exception while serializing
            // or saving is swallowed, so a failed save gives no sign to the caller.
            myEditor.commit();
        } catch (Exception e) {
        }
    }

}
