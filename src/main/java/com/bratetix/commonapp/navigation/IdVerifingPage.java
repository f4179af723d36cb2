package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class IdVerifingPage extends PlainPageLauncher {

    public IdVerifingPage() {
        super(R.string.nav_title_id_verifing);
    }
}
