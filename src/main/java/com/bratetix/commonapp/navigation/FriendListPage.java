package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personalfunc.friend.FriendListSingleActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class FriendListPage extends ActivityLauncher {

    public FriendListPage() {
        super(FriendListSingleActivity.class);
    }
}
