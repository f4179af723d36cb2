package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.ExchangeActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class ExchangeLauncher extends ActivityLauncher {

    public ExchangeLauncher() {
        super(ExchangeActivity.class);
    }
}
