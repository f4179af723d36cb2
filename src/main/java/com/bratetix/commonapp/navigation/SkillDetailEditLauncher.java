package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.user.skill.mineedit.up.SkillDetailEditActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SkillDetailEditLauncher extends ActivityLauncher {

    public SkillDetailEditLauncher() {
        super(SkillDetailEditActivity.class);
    }
}
