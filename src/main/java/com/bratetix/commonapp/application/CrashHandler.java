/*
 * Singleton uncaught-exception handler that logs the throwable's toString and then hands the
 * exception to the default handler that was in place at install time, so the platform's usual
 * crash handling still runs.
 */
package com.bratetix.commonapp.application;

import android.content.Context;

import com.bratetix.commonapp.util.LogUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.log("",e.toString());
        LogUtil.log("",e.toString());
        // With no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    public void install(Context context) {
        this.context = context.getApplicationContext();
        // Skips saving itself as the earlier handler on a repeat install, which would make
        // uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

}
