package com.bratetix.commonapp.util;

import android.util.Log;

/**
 * Debug logging under the tag "LogUtil".
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    /**
     * The parts are logged on one line, separated by spaces.
     */
    public static void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.d(TAG, sb.toString());
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
