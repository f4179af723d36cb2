package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.router.base.ActivityLauncher;
import com.melsaria.rphy.pickme.widget.activity.NewPersonalActivity;

public class NewPersonalLauncher extends ActivityLauncher {

    public NewPersonalLauncher() {
        super(NewPersonalActivity.class);
    }
}
