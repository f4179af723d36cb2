package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.CloudSearchActvity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class CloudSearchLauncher extends ActivityLauncher {

    public CloudSearchLauncher() {
        super(CloudSearchActvity.class);
    }
}
