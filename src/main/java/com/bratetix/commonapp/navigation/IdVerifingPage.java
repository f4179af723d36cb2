package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.identy.IdVerifingActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class IdVerifingPage extends ActivityLauncher {

    public IdVerifingPage() {
        super(IdVerifingActivity.class);
    }
}
