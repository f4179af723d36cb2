package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.user.skill.mineedit.edit.SkillOtherEditActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SkillOtherEditLauncher extends ActivityLauncher {

    public SkillOtherEditLauncher() {
        super(SkillOtherEditActivity.class);
    }
}
