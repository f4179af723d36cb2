package com.bratetix.commonapp.module.rank.fragment.tuhao;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * The users who gave the most.
 */
public class TuHaoRankFragment extends RankListFragment {

    @Override
    protected String path() {
        return ApiUrls.RANKINGLIST_PLATFORM;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        params.add("type", "total");
    }
}
