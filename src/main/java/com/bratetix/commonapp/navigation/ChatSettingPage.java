package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.chat.ChatSettingActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class ChatSettingPage extends ActivityLauncher {

    public ChatSettingPage() {
        super(ChatSettingActivity.class);
    }
}
