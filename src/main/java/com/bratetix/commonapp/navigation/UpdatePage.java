package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.UpdateActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class UpdatePage extends ActivityLauncher {

    public UpdatePage() {
        super(UpdateActivity.class);
    }
}
