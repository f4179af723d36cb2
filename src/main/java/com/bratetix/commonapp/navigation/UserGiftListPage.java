package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class UserGiftListPage extends PlainPageLauncher {

    public UserGiftListPage() {
        super(R.string.nav_title_user_gift_list);
    }
}
