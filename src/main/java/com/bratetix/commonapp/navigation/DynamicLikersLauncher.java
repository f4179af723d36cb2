package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.dynamic.likers.DynamicLikersActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class DynamicLikersLauncher extends ActivityLauncher {

    public DynamicLikersLauncher() {
        super(DynamicLikersActivity.class);
    }
}
