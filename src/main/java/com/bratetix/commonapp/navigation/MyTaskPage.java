package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.mytask.MyTaskActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MyTaskPage extends ActivityLauncher {

    public MyTaskPage() {
        super(MyTaskActivity.class);
    }
}
