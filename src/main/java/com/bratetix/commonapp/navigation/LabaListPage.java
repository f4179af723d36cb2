package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.labahall.LaBaMsgListActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class LabaListPage extends ActivityLauncher {

    public LabaListPage() {
        super(LaBaMsgListActivity.class);
    }
}
