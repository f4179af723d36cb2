package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.user.skill.mineedit.MySkillListActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MySkillListPage extends ActivityLauncher {

    public MySkillListPage() {
        super(MySkillListActivity.class);
    }
}
