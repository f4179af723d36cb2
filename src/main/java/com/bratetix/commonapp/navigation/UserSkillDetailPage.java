package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class UserSkillDetailPage extends PlainPageLauncher {

    public UserSkillDetailPage() {
        super(R.string.nav_title_user_skill_detail);
    }
}
