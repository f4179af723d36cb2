package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class LoginLauncher extends ActivityLauncher {

    public LoginLauncher() {
        super(LoginActivity.class);
    }
}
