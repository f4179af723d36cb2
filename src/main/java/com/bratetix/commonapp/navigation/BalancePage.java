package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class BalancePage extends ActivityLauncher {

    public BalancePage() {
        super(MyBalanceActivity.class);
    }
}
