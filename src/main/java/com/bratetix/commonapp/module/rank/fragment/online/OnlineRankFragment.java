package com.bratetix.commonapp.module.rank.fragment.online;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * The rank of users online now.
 */
public class OnlineRankFragment extends RankListFragment {

    @Override
    protected String path() {
        return ApiUrls.RANKINGLIST_ONLINE;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        params.add("type", "total");
    }
}
