package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.router.base.ActivityLauncher;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;

public class NewHomeLauncher extends ActivityLauncher {

    public NewHomeLauncher() {
        super(NewHomeActivity.class);
    }
}
