package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.screen.UserSkillDetailActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class UserSkillDetailPage extends ActivityLauncher {

    public UserSkillDetailPage() {
        super(UserSkillDetailActivity.class);
    }
}
