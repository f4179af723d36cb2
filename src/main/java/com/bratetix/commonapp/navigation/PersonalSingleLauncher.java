package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.personal.PersonalSingleActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class PersonalSingleLauncher extends ActivityLauncher {

    public PersonalSingleLauncher() {
        super(PersonalSingleActivity.class);
    }
}
