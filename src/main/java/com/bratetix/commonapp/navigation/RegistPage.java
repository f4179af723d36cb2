package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.login.regist.RegistActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RegistPage extends ActivityLauncher {

    public RegistPage() {
        super(RegistActivity.class);
    }
}
