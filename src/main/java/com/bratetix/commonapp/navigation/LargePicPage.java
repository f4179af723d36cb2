package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.router.base.ActivityLauncher;
import com.bratetix.commonapp.widget.activity.largepic.LargePicActivity;

public class LargePicPage extends ActivityLauncher {

    public LargePicPage() {
        super(LargePicActivity.class);
    }
}
