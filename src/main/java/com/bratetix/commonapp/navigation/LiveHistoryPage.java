package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.livetime.HistoryLiveTimeActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class LiveHistoryPage extends ActivityLauncher {

    public LiveHistoryPage() {
        super(HistoryLiveTimeActivity.class);
    }
}
