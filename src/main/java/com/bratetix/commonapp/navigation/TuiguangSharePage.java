package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class TuiguangSharePage extends PlainPageLauncher {

    public TuiguangSharePage() {
        super(R.string.nav_title_tuiguang_share);
    }
}
