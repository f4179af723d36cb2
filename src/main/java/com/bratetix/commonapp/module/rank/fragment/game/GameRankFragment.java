package com.bratetix.commonapp.module.rank.fragment.game;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * The game heroes rank.
 */
public class GameRankFragment extends RankListFragment {

    @Override
    protected String path() {
        return ApiUrls.RANKINGLIST_YINGXIONG;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        params.add("type", "total");
    }
}
