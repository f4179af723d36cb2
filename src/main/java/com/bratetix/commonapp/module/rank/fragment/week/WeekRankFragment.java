package com.bratetix.commonapp.module.rank.fragment.week;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * The charm rank of this week.
 */
public class WeekRankFragment extends RankListFragment {

    @Override
    protected String path() {
        return ApiUrls.RANKINGLIST_CHARM;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        params.add("type", "week");
    }
}
