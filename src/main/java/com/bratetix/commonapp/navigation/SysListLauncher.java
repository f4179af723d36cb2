package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.sys.SysListActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SysListLauncher extends ActivityLauncher {

    public SysListLauncher() {
        super(SysListActivity.class);
    }
}
