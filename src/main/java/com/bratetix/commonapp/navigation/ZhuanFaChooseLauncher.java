package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.forward.ZhuanFaChooseActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class ZhuanFaChooseLauncher extends ActivityLauncher {

    public ZhuanFaChooseLauncher() {
        super(ZhuanFaChooseActivity.class);
    }
}
