package com.bratetix.commonapp.router.navigation;

import com.bratetix.commonapp.module.skilluser.SkillUserMainActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SkillUserMainPage extends ActivityLauncher {

    public SkillUserMainPage() {
        super(SkillUserMainActivity.class);
    }
}
