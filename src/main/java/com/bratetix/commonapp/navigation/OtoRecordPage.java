package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.record.oto.OtoRecordActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class OtoRecordPage extends ActivityLauncher {

    public OtoRecordPage() {
        super(OtoRecordActivity.class);
    }
}
