package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class UserInfoPage extends ActivityLauncher {

    public UserInfoPage() {
        super(UserInfoActivity.class);
    }
}
