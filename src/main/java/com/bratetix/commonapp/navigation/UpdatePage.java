package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.AboutActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class UpdatePage extends ActivityLauncher {

    public UpdatePage() {
        super(AboutActivity.class);
    }
}
