package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.fate.FateMainActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class FateMainLauncher extends ActivityLauncher {

    public FateMainLauncher() {
        super(FateMainActivity.class);
    }
}
