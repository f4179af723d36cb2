package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.room.PlusFunctionActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class PlusFunctionRoomLauncher extends ActivityLauncher {

    public PlusFunctionRoomLauncher() {
        super(PlusFunctionActivity.class);
    }
}
