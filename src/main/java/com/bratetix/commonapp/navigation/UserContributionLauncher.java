package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.user.activity.RoomRankActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class UserContributionLauncher extends ActivityLauncher {

    public UserContributionLauncher() {
        super(RoomRankActivity.class);
    }
}
