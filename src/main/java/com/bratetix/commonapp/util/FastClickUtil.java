package com.bratetix.commonapp.util;

import android.os.SystemClock;

/**
 * Drops a second tap on the same view within half a second.
 */
public class FastClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static int lastId;
    private static long lastTime;

    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastId && now - lastTime < MIN_INTERVAL;
        lastId = viewId;
        lastTime = now;
        return fast;
    }
}
