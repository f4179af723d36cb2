package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.dynamic.activity.FavVideoListActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class FavVideoListLauncher extends ActivityLauncher {

    public FavVideoListLauncher() {
        super(FavVideoListActivity.class);
    }
}
