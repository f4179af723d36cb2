package com.bratetix.commonapp.module.rank.fragment.roommeili;

import android.os.Bundle;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * The charm rank of the room of the anchor whose user id is given.
 */
public class RoomMeiliRankFragment extends RankListFragment {
    private static final String KEY_ID = "ID";

    public RoomMeiliRankFragment() {
    }

    public RoomMeiliRankFragment(String userid) {
        Bundle args = new Bundle();
        args.putString(KEY_ID, userid);
        setArguments(args);
    }

    @Override
    protected String path() {
        return ApiUrls.RANKINGLIST_CHARM;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        params.add("touserid", getArguments() == null ? null : getArguments().getString(KEY_ID));
    }
}
