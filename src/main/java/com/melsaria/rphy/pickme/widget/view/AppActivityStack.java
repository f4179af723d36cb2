package com.melsaria.rphy.pickme.widget.view;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the page that the user is on: each page reports itself on resume, restart and
 * destroy; a page that is finishing is forgotten.
 */
public class AppActivityStack {
    private static final AppActivityStack INSTANCE = new AppActivityStack();

    private WeakReference<Activity> current;

    public static AppActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void update(Activity activity) {
        if (activity.isFinishing()) {
            if (current != null && current.get() == activity) {
                current = null;
            }
        } else {
            current = new WeakReference<>(activity);
        }
    }
}
