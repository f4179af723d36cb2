package com.bratetix.commonapp.core;

import android.os.Looper;
import android.os.Process;

/**
 * Thread set-up done by each page as it is created.
 */
public class ThreadHelper {

    /**
     * On the main thread, gives it display priority so drawing is not starved by background work.
     */
    public static void init() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        }
    }
}
