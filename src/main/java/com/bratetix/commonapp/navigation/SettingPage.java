package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.SettingActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SettingPage extends ActivityLauncher {

    public SettingPage() {
        super(SettingActivity.class);
    }
}
