package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.user.activity.RoomRankActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RoomRankPage extends ActivityLauncher {

    public RoomRankPage() {
        super(RoomRankActivity.class);
    }
}
