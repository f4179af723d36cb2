package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.MusicPlayListActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MusicPlayListLauncher extends ActivityLauncher {

    public MusicPlayListLauncher() {
        super(MusicPlayListActivity.class);
    }
}
