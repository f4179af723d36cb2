package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.NoFriendMessageActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class NoFriendMsgPage extends ActivityLauncher {

    public NoFriendMsgPage() {
        super(NoFriendMessageActivity.class);
    }
}
