package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.identy.IdentityActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class IdentityPage extends ActivityLauncher {

    public IdentityPage() {
        super(IdentityActivity.class);
    }
}
