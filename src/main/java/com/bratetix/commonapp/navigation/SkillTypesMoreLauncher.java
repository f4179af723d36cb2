package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.SkillTypesMoreActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SkillTypesMoreLauncher extends ActivityLauncher {

    public SkillTypesMoreLauncher() {
        super(SkillTypesMoreActivity.class);
    }
}
