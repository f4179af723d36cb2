package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.message.activity.forward.ContactsActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class ContactsLauncher extends ActivityLauncher {

    public ContactsLauncher() {
        super(ContactsActivity.class);
    }
}
