package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class ContactsLauncher extends PlainPageLauncher {

    public ContactsLauncher() {
        super(R.string.nav_title_contacts);
    }
}
