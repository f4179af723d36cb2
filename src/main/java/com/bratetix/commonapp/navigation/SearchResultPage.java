package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.search.activity.SearchResultActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class SearchResultPage extends ActivityLauncher {

    public SearchResultPage() {
        super(SearchResultActivity.class);
    }
}
