package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.CityLiveActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class CityLivePage extends ActivityLauncher {

    public CityLivePage() {
        super(CityLiveActivity.class);
    }
}
