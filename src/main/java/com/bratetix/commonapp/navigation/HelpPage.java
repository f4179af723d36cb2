package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.HelpActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class HelpPage extends ActivityLauncher {

    public HelpPage() {
        super(HelpActivity.class);
    }
}
