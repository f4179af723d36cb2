package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.identy.PIdentityActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class PidentityPage extends ActivityLauncher {

    public PidentityPage() {
        super(PIdentityActivity.class);
    }
}
