package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.chat.ChatActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class ChatPage extends ActivityLauncher {

    public ChatPage() {
        super(ChatActivity.class);
    }
}
