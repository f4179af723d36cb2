/*
 * Gives static, process-wide access to one application Context and to a Handler bound to the main
 * looper. init stores the context and records the calling thread; getContext, getAssets,
 * getResources and isMainThread all depend on it having run, and the asset and resource getters
 * dereference the stored context. post, postDelayed and removeCallbacks queue work on the main
 * thread from any thread, and getVersionName reads a package's versionName through PackageManager.
 */
package com.melsaria.rphy.pickme.widget.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import lib.util.StringUtil;

public class AppContext {
    private static Context appContext;
    private static Handler mainHandler;
    private static Thread mainThread;

    static {
        // Created in the static initializer, so posting works even before init is called.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long time) {
        mainHandler.postDelayed(runnable, time);
    }

    public static void removeCallbacks(Runnable runnable) {
        // A null argument clears every pending callback and message on the shared handler, not
        // only the caller's.
        if (runnable == null)
            mainHandler.removeCallbacksAndMessages((Object) null);
        else
            mainHandler.removeCallbacks(runnable);
    }

    public static void init(Context appContext) {
        AppContext.appContext = appContext;
        // isMainThread compares against this thread, so init has to run on the main thread; before
        // init this is null and isMainThread returns false.
        mainThread = Thread.currentThread();
    }

    public static Context getContext() {
        return appContext;
    }

    public static AssetManager getAssets() {
        return appContext.getAssets();
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String packageName) {
        // An empty or null name returns null without a lookup; an unknown package also ends in
        // null, after the stack trace is printed.
        if (StringUtil.isEmptyOrNull(packageName))
            return null;
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(packageName, 0);
            return pi != null ? pi.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
