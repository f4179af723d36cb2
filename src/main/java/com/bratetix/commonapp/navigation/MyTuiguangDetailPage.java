package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.tuiguang.MyTuiGuangDetailActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MyTuiguangDetailPage extends ActivityLauncher {

    public MyTuiguangDetailPage() {
        super(MyTuiGuangDetailActivity.class);
    }
}
