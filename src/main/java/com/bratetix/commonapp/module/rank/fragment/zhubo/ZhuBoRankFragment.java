package com.bratetix.commonapp.module.rank.fragment.zhubo;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * The anchors who received the most.
 */
public class ZhuBoRankFragment extends RankListFragment {

    @Override
    protected String path() {
        return ApiUrls.RANKINGLIST_PLATFORM_RECEIVE;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        params.add("type", "total");
    }
}
