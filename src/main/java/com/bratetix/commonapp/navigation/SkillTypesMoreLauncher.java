package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class SkillTypesMoreLauncher extends PlainPageLauncher {

    public SkillTypesMoreLauncher() {
        super(R.string.nav_title_skill_types_more);
    }
}
