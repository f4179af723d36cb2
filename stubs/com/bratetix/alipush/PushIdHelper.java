// Stand-in: project wrapper of Aliyun push, which is not in this build.
package com.bratetix.alipush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's Aliyun push registration. The Aliyun push SDK is not part of this build, so the
 * device gets no push id; init keeps the app key and clear forgets the account bound to the
 * device at sign-out.
 */
public class PushIdHelper {

    private static final String PREFS = "alipush";
    private static Context appContext;

    public static void init(Context context, String appKey, String appSecret) {
        appContext = context.getApplicationContext();
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("app_key", appKey).apply();
    }

    /**
     * Unbinds the signed-out account from this device's pushes.
     */
    public static void clear() {
        if (appContext == null) {
            return;
        }
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().remove("account").apply();
    }
}
