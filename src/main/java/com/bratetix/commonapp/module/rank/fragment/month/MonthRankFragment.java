package com.bratetix.commonapp.module.rank.fragment.month;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * The charm rank of this month.
 */
public class MonthRankFragment extends RankListFragment {

    @Override
    protected String path() {
        return ApiUrls.RANKINGLIST_CHARM;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        params.add("type", "month");
    }
}
