package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.MessageSingleActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MessageSingleLauncher extends ActivityLauncher {

    public MessageSingleLauncher() {
        super(MessageSingleActivity.class);
    }
}
