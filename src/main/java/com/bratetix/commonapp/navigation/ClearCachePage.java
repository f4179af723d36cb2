package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.AboutActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class ClearCachePage extends ActivityLauncher {

    public ClearCachePage() {
        super(AboutActivity.class);
    }
}
