package com.bratetix.commonapp.module.rank.fragment.total;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * The charm rank of all time.
 */
public class TotalRankFragment extends RankListFragment {

    @Override
    protected String path() {
        return ApiUrls.RANKINGLIST_CHARM;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        params.add("type", "total");
    }
}
