package com.bratetix.commonapp.module.getcode;

import android.app.Application;
import android.content.Context;

/**
 * The time (ms) at which the last SMS code was sent, kept in the private preferences file
 * CODETIME; 0 when none was sent.
 */
public class CodeTimeCache {
    private static final String NAME = "CODETIME";

    public static long getCache(Application application) {
        return application.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(NAME, 0);
    }

    public static void saveCache(Application application, long time) {
        application.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(NAME, time).apply();
    }
}
