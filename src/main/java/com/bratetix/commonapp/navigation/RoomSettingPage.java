package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.RoomSettingActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RoomSettingPage extends ActivityLauncher {

    public RoomSettingPage() {
        super(RoomSettingActivity.class);
    }
}
