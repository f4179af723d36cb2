package com.bratetix.commonapp.router.navigation;

import com.bratetix.commonapp.navigation.screen.AboutActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class PersonalMyRoomPage extends ActivityLauncher {

    public PersonalMyRoomPage() {
        super(AboutActivity.class);
    }
}
