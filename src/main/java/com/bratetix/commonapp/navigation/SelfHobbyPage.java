package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class SelfHobbyPage extends PlainPageLauncher {

    public SelfHobbyPage() {
        super(R.string.nav_title_self_hobby);
    }
}
