package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.user.activity.UserCheckVisitorActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class UserCheckVisitorPage extends ActivityLauncher {

    public UserCheckVisitorPage() {
        super(UserCheckVisitorActivity.class);
    }
}
