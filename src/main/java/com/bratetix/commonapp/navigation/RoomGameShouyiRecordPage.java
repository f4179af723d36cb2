package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.AboutActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RoomGameShouyiRecordPage extends ActivityLauncher {

    public RoomGameShouyiRecordPage() {
        super(AboutActivity.class);
    }
}
