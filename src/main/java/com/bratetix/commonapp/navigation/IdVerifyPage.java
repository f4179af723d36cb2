package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.identy.IdentityActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class IdVerifyPage extends ActivityLauncher {

    public IdVerifyPage() {
        super(IdentityActivity.class);
    }
}
