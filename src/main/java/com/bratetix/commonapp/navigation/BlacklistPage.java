package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.userlist.black.BlackListActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class BlacklistPage extends ActivityLauncher {

    public BlacklistPage() {
        super(BlackListActivity.class);
    }
}
