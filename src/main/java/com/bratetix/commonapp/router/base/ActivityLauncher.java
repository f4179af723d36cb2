package com.bratetix.commonapp.router.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts one screen with the caller's intent extras. The caller's intent is copied, so it can be
 * reused for another page. A context that is not an activity starts the screen in a new task.
 */
public abstract class ActivityLauncher {

    private final Class<? extends Activity> target;

    protected ActivityLauncher(Class<? extends Activity> target) {
        this.target = target;
    }

    public void start(Context context, Intent intent) {
        Intent page = intent == null ? new Intent() : new Intent(intent);
        page.setClass(context, target);
        if (!(context instanceof Activity)) {
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(page);
    }
}
