package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.BuyVipActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class BuyVipPage extends ActivityLauncher {

    public BuyVipPage() {
        super(BuyVipActivity.class);
    }
}
