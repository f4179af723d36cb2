package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.ForgetPwdActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class ForgetLauncher extends ActivityLauncher {

    public ForgetLauncher() {
        super(ForgetPwdActivity.class);
    }
}
