package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.audio.AudioListMainActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class AudioListMainLauncher extends ActivityLauncher {

    public AudioListMainLauncher() {
        super(AudioListMainActivity.class);
    }
}
