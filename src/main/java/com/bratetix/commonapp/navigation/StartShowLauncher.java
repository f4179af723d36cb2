package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.StartShowActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class StartShowLauncher extends ActivityLauncher {

    public StartShowLauncher() {
        super(StartShowActivity.class);
    }
}
