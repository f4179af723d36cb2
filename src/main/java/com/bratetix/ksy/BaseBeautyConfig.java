package com.bratetix.ksy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The beauty settings, kept in the preferences file "beauty_config".
 */
public class BaseBeautyConfig extends BeautyConfigImp {

    private static final String PREFS = "beauty_config";

    /**
     * Replaces the levels with the saved ones; levels never saved keep their current value.
     */
    public void getBaseBeautyConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        nowGrind = sp.getFloat("grind", nowGrind);
        nowWhite = sp.getFloat("white", nowWhite);
        nowRed = sp.getFloat("red", nowRed);
        mMirrorPush = sp.getBoolean("mirror_push", mMirrorPush);
    }

    public void saveBaseBeautyConfig(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putFloat("grind", nowGrind)
                .putFloat("white", nowWhite)
                .putFloat("red", nowRed)
                .putBoolean("mirror_push", mMirrorPush)
                .apply();
    }
}
