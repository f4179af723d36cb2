package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.livetime.MyLiveTimeActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class LiveTimePage extends ActivityLauncher {

    public LiveTimePage() {
        super(MyLiveTimeActivity.class);
    }
}
