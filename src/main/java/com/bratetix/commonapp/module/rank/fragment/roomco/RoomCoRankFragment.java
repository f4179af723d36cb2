package com.bratetix.commonapp.module.rank.fragment.roomco;

import android.os.Bundle;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.fragment.RankListFragment;
import com.bratetix.commonapp.util.HttpHelper;

/**
 * Who gave the most in a room: to the anchor whose user id is given, or, for the new voice room
 * rank (setIsAudioNewRank), in the room whose number is given. The total rank is shown unless the
 * anchor hides it (setHideTotalRank), then today's.
 */
public class RoomCoRankFragment extends RankListFragment {
    private static final String KEY_ID = "ID";
    private static final String KEY_HIDE_TOTAL_RANK = "HIDE_TOTAL_RANK";
    private static final String KEY_AUDIO_NEW_RANK = "AUDIO_NEW_RANK";

    private boolean hideTotalRank;
    private boolean audioNewRank;

    public RoomCoRankFragment() {
    }

    public RoomCoRankFragment(String id) {
        Bundle args = new Bundle();
        args.putString(KEY_ID, id);
        setArguments(args);
    }

    public void setHideTotalRank(boolean hideTotalRank) {
        this.hideTotalRank = hideTotalRank;
        if (getArguments() != null) {
            getArguments().putBoolean(KEY_HIDE_TOTAL_RANK, hideTotalRank);
        }
    }

    public void setIsAudioNewRank(boolean audioNewRank) {
        this.audioNewRank = audioNewRank;
        if (getArguments() != null) {
            getArguments().putBoolean(KEY_AUDIO_NEW_RANK, audioNewRank);
        }
    }

    private boolean flag(String key, boolean fallback) {
        return getArguments() == null ? fallback : getArguments().getBoolean(key, fallback);
    }

    @Override
    protected String path() {
        return flag(KEY_AUDIO_NEW_RANK, audioNewRank) ? ApiUrls.RANKINGLIST_ROOM_PERSON : ApiUrls.RANKINGLIST_PERSON;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        String id = getArguments() == null ? null : getArguments().getString(KEY_ID);
        params.add(flag(KEY_AUDIO_NEW_RANK, audioNewRank) ? "roomnumber" : "touserid", id);
        params.add("type", flag(KEY_HIDE_TOTAL_RANK, hideTotalRank) ? "day" : "total");
    }
}
