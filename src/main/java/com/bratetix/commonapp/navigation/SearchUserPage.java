package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.search.activity.SearchUserActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SearchUserPage extends ActivityLauncher {

    public SearchUserPage() {
        super(SearchUserActivity.class);
    }
}
