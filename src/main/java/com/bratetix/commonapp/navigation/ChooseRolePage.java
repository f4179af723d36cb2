package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.AboutActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class ChooseRolePage extends ActivityLauncher {

    public ChooseRolePage() {
        super(AboutActivity.class);
    }
}
