package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.taglive.TagLiveActvity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class TagLivePage extends ActivityLauncher {

    public TagLivePage() {
        super(TagLiveActvity.class);
    }
}
