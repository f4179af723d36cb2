package com.bratetix.commonbase.application.abs;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Stack;

/**
 * Application base: keeps the one instance and the stack of open activities (the screens add
 * and remove themselves).
 */
public abstract class AbsApp extends Application {

    private static AbsApp appInstance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static AbsApp getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
    }

    public void addActivity(Activity activity) {
        synchronized (activityStack) {
            if (!activityStack.contains(activity)) {
                activityStack.push(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    /**
     * The open activities, the newest last (and on top of the stack).
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public List<Activity> getActivities() {
        return activityStack;
    }

    public List<Activity> getActivityList() {
        return activityStack;
    }

    /**
     * Finishes every open activity; killProcess also ends the process afterwards.
     */
    public void exitApp(boolean killProcess) {
        Activity[] all;
        synchronized (activityStack) {
            all = activityStack.toArray(new Activity[0]);
            activityStack.clear();
        }
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
