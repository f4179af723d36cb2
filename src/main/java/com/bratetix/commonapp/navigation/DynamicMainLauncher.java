package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class DynamicMainLauncher extends ActivityLauncher {

    public DynamicMainLauncher() {
        super(DynamicMainActivity.class);
    }
}
