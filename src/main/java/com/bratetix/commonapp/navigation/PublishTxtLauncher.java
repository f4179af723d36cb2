package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.dynamic.activity.publish.PublishPicActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class PublishTxtLauncher extends ActivityLauncher {

    public PublishTxtLauncher() {
        super(PublishPicActivity.class);
    }
}
