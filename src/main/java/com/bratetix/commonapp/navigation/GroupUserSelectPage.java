package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.group.GroupUserSelectActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class GroupUserSelectPage extends ActivityLauncher {

    public GroupUserSelectPage() {
        super(GroupUserSelectActivity.class);
    }
}
