package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.AboutActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class GuidePage extends ActivityLauncher {

    public GuidePage() {
        super(AboutActivity.class);
    }
}
