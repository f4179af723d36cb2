package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.TixianRecordActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class TixianRecordPage extends ActivityLauncher {

    public TixianRecordPage() {
        super(TixianRecordActivity.class);
    }
}
