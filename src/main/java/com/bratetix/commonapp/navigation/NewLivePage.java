package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.taglive.NewLiveActvity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class NewLivePage extends ActivityLauncher {

    public NewLivePage() {
        super(NewLiveActvity.class);
    }
}
