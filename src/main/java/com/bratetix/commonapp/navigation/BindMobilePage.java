package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.BindMobileActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class BindMobilePage extends ActivityLauncher {

    public BindMobilePage() {
        super(BindMobileActivity.class);
    }
}
