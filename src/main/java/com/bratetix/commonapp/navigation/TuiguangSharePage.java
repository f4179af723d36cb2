package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.tuiguang.TuiGuangShareActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class TuiguangSharePage extends ActivityLauncher {

    public TuiguangSharePage() {
        super(TuiGuangShareActivity.class);
    }
}
