package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class BindWxPage extends PlainPageLauncher {

    public BindWxPage() {
        super(R.string.nav_title_bind_wx);
    }
}
