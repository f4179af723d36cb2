package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.RoomTxtEditActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RoomTxtEditPage extends ActivityLauncher {

    public RoomTxtEditPage() {
        super(RoomTxtEditActivity.class);
    }
}
