package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.RoomPwdShareActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RoomPwdShareLauncher extends ActivityLauncher {

    public RoomPwdShareLauncher() {
        super(RoomPwdShareActivity.class);
    }
}
