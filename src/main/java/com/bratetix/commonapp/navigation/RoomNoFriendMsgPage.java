package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.RoomNoFriendMessageActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RoomNoFriendMsgPage extends ActivityLauncher {

    public RoomNoFriendMsgPage() {
        super(RoomNoFriendMessageActivity.class);
    }
}
