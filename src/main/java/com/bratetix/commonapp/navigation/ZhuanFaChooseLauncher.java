package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class ZhuanFaChooseLauncher extends PlainPageLauncher {

    public ZhuanFaChooseLauncher() {
        super(R.string.nav_title_zhuanfa_choose);
    }
}
