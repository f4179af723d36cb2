package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class RoomPwdShareLauncher extends PlainPageLauncher {

    public RoomPwdShareLauncher() {
        super(R.string.nav_title_pwd_share);
    }
}
