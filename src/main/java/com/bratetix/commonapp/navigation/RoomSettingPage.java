package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class RoomSettingPage extends PlainPageLauncher {

    public RoomSettingPage() {
        super(R.string.nav_title_room_setting);
    }
}
