package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.oto.judge.OtoJudgeActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class OtoJudegPage extends ActivityLauncher {

    public OtoJudegPage() {
        super(OtoJudgeActivity.class);
    }
}
