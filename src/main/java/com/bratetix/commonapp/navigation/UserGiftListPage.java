package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.UserGiftListActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class UserGiftListPage extends ActivityLauncher {

    public UserGiftListPage() {
        super(UserGiftListActivity.class);
    }
}
