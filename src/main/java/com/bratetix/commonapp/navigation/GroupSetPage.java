package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.group.GroupSettingActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class GroupSetPage extends ActivityLauncher {

    public GroupSetPage() {
        super(GroupSettingActivity.class);
    }
}
