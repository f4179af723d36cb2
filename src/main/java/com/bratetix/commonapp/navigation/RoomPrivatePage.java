package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.RoomMessageActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RoomPrivatePage extends ActivityLauncher {

    public RoomPrivatePage() {
        super(RoomMessageActivity.class);
    }
}
