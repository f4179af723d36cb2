package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.MobileLoginActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MobileLoginLauncher extends ActivityLauncher {

    public MobileLoginLauncher() {
        super(MobileLoginActivity.class);
    }
}
