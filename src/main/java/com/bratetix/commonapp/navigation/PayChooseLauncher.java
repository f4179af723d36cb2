package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.router.base.ActivityLauncher;
import com.bratetix.commonapp.widget.activity.pay.PayChooseActivity;

public class PayChooseLauncher extends ActivityLauncher {

    public PayChooseLauncher() {
        super(PayChooseActivity.class);
    }
}
