package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord.DuiHuanRecordActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class DuiHuanRecordLauncher extends ActivityLauncher {

    public DuiHuanRecordLauncher() {
        super(DuiHuanRecordActivity.class);
    }
}
