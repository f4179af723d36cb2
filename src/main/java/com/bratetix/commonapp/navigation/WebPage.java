package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.router.base.ActivityLauncher;
import com.bratetix.commonapp.widget.activity.web.WebActivity;

public class WebPage extends ActivityLauncher {

    public WebPage() {
        super(WebActivity.class);
    }
}
