package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.AboutActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class HomeTopRightPage extends ActivityLauncher {

    public HomeTopRightPage() {
        super(AboutActivity.class);
    }
}
