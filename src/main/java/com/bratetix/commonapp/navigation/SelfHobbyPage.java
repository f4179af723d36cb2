package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.SelfHobbyActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SelfHobbyPage extends ActivityLauncher {

    public SelfHobbyPage() {
        super(SelfHobbyActivity.class);
    }
}
