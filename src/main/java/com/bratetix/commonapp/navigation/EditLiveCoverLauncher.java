package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.editinfo.EditLiveCoverActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class EditLiveCoverLauncher extends ActivityLauncher {

    public EditLiveCoverLauncher() {
        super(EditLiveCoverActivity.class);
    }
}
