package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.room.PlusFunctionActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class BtmMorePlusPage extends ActivityLauncher {

    public BtmMorePlusPage() {
        super(PlusFunctionActivity.class);
    }
}
