package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.room.anchor.start.StartVoiceShowActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class StartVoiceShowPage extends ActivityLauncher {

    public StartVoiceShowPage() {
        super(StartVoiceShowActivity.class);
    }
}
