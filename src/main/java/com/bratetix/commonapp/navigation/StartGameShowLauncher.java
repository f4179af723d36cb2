package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.StartShowActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class StartGameShowLauncher extends ActivityLauncher {

    public StartGameShowLauncher() {
        super(StartShowActivity.class);
    }
}
