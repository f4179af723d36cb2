package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.router.base.ActivityLauncher;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;

public class ShareChooseLauncher extends ActivityLauncher {

    public ShareChooseLauncher() {
        super(ShareChooseActivity.class);
    }
}
