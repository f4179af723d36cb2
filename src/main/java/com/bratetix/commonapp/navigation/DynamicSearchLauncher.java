package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.dynamic.search.DynamicSearchActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class DynamicSearchLauncher extends ActivityLauncher {

    public DynamicSearchLauncher() {
        super(DynamicSearchActivity.class);
    }
}
