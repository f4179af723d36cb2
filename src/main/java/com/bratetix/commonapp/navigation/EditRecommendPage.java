package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.editinfo.EditRecommendActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class EditRecommendPage extends ActivityLauncher {

    public EditRecommendPage() {
        super(EditRecommendActivity.class);
    }
}
