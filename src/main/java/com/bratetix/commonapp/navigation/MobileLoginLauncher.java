package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class MobileLoginLauncher extends PlainPageLauncher {

    public MobileLoginLauncher() {
        super(R.string.nav_title_mobile_login);
    }
}
