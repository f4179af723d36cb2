package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.room.extra.yingxiang.AddZhuBoTagActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class AddYinxiangPage extends ActivityLauncher {

    public AddYinxiangPage() {
        super(AddZhuBoTagActivity.class);
    }
}
