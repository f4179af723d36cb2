package com.bratetix.commonapp.cache.userlaunch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-launch flags. The launcher resets them on every start: the first main page then runs the
 * first-launch checks once, and a closed bind-mobile tip stays closed until the next start.
 */
public class LaunchCheck {
    private static final String PREF = "LAUNCHCHECK";
    private static final String KEY_FIRST = "first_pending";
    private static final String KEY_BINDMOB_CLOSED = "bindmob_closed";

    public static void launchePreOp(Context context) {
        pref(context).edit().putBoolean(KEY_FIRST, true)
                .putBoolean(KEY_BINDMOB_CLOSED, false)
                .commit();
    }

    /**
     * True once per launch: the flag is cleared as it is read.
     */
    public static boolean isFirstLunch(Context context) {
        SharedPreferences sp = pref(context);
        boolean first = sp.getBoolean(KEY_FIRST, false);
        if (first) {
            sp.edit().putBoolean(KEY_FIRST, false).commit();
        }
        return first;
    }

    public static boolean needShowBindMobTip(Context context) {
        return !pref(context).getBoolean(KEY_BINDMOB_CLOSED, false);
    }

    public static void closeShowBindMobTip(Context context) {
        pref(context).edit().putBoolean(KEY_BINDMOB_CLOSED, true).commit();
    }

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }
}
