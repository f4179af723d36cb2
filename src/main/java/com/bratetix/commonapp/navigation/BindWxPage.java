package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.BindWxActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class BindWxPage extends ActivityLauncher {

    public BindWxPage() {
        super(BindWxActivity.class);
    }
}
