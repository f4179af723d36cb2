package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.shouyi.MyShouYiActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MyShouyiPage extends ActivityLauncher {

    public MyShouyiPage() {
        super(MyShouYiActivity.class);
    }
}
