package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.editinfo.EditInfoActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class EditInfoLauncher extends ActivityLauncher {

    public EditInfoLauncher() {
        super(EditInfoActivity.class);
    }
}
