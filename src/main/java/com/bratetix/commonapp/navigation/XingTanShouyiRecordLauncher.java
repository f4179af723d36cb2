package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.XingTanRecordActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class XingTanShouyiRecordLauncher extends ActivityLauncher {

    public XingTanShouyiRecordLauncher() {
        super(XingTanRecordActivity.class);
    }
}
