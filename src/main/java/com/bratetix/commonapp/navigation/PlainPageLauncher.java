package com.bratetix.commonapp.navigation;

import android.content.Context;
import android.content.Intent;

import com.bratetix.commonapp.navigation.screen.PlainPageActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

/**
 * Opens PlainPageActivity with a title, for keys whose screen the app lacks.
 */
public abstract class PlainPageLauncher extends ActivityLauncher {

    private final int title;

    protected PlainPageLauncher(int title) {
        super(PlainPageActivity.class);
        this.title = title;
    }

    @Override
    public void start(Context context, Intent intent) {
        Intent page = intent == null ? new Intent() : new Intent(intent);
        page.putExtra(PlainPageActivity.EXTRA_TITLE, title);
        super.start(context, page);
    }
}
