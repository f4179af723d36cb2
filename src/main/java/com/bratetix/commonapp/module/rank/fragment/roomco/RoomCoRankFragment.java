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
    }

    public void setIsAudioNewRank(boolean audioNewRank) {
        this.audioNewRank = audioNewRank;
    }

    @Override
    protected String path() {
        return audioNewRank ? ApiUrls.RANKINGLIST_ROOM_PERSON : ApiUrls.RANKINGLIST_PERSON;
    }

    @Override
    protected void addParams(HttpHelper.HttpParams params) {
        String id = getArguments() == null ? null : getArguments().getString(KEY_ID);
        params.add(audioNewRank ? "roomnumber" : "touserid", id);
        params.add("type", hideTotalRank ? "day" : "total");
    }
}
