package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.tuiguang.MyTuiGuangActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class TuiguangPage extends ActivityLauncher {

    public TuiguangPage() {
        super(MyTuiGuangActivity.class);
    }
}
