package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.oto.user.OtoUserInfoActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class OtoUserInfoPage extends ActivityLauncher {

    public OtoUserInfoPage() {
        super(OtoUserInfoActivity.class);
    }
}
