package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.login.regist.RegistEditInfoActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RegistEditPage extends ActivityLauncher {

    public RegistEditPage() {
        super(RegistEditInfoActivity.class);
    }
}
