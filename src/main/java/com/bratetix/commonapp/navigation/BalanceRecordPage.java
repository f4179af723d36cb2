package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.BalanceRecordActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class BalanceRecordPage extends ActivityLauncher {

    public BalanceRecordPage() {
        super(BalanceRecordActivity.class);
    }
}
