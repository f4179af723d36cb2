package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.dynamic.activity.publish.PublishVideoActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class PublishVideoLauncher extends ActivityLauncher {

    public PublishVideoLauncher() {
        super(PublishVideoActivity.class);
    }
}
