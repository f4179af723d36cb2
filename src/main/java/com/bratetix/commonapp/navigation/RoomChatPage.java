package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.chat.RoomChatActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class RoomChatPage extends ActivityLauncher {

    public RoomChatPage() {
        super(RoomChatActivity.class);
    }
}
