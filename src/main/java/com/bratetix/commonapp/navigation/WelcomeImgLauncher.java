package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.WelcomeActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class WelcomeImgLauncher extends ActivityLauncher {

    public WelcomeImgLauncher() {
        super(WelcomeActivity.class);
    }
}
