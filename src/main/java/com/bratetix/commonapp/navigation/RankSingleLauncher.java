package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.rank.activity.RankMainActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RankSingleLauncher extends ActivityLauncher {

    public RankSingleLauncher() {
        super(RankMainActivity.class);
    }
}
