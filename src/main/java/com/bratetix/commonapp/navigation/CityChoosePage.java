package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.city.activity.CityChooseActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class CityChoosePage extends ActivityLauncher {

    public CityChoosePage() {
        super(CityChooseActivity.class);
    }
}
