package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.WithdrawActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class UserTixianPage extends ActivityLauncher {

    public UserTixianPage() {
        super(WithdrawActivity.class);
    }
}
