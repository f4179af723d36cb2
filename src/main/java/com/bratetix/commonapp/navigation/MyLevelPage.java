package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.level.MyLevelActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MyLevelPage extends ActivityLauncher {

    public MyLevelPage() {
        super(MyLevelActivity.class);
    }
}
