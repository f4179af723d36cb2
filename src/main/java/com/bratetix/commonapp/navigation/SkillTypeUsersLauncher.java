package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.skilluser.types.SkillTypeUsersActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SkillTypeUsersLauncher extends ActivityLauncher {

    public SkillTypeUsersLauncher() {
        super(SkillTypeUsersActivity.class);
    }
}
