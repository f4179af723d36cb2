package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.dynamic.activity.MyDynamicActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class MyDynamicPage extends ActivityLauncher {

    public MyDynamicPage() {
        super(MyDynamicActivity.class);
    }
}
