package com.bratetix.commonapp.helper.livefeed.follow;

import com.bratetix.commonapp.livelist.LiveListData;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The followed anchors' live list, posted by LiveListRepository; hashCode names the list that
 * asked for it, and livelist is null when the load failed. The follow lists subscribe to it as
 * LiveListData, whose liveItems holds the same list.
 */
public class FollowLiveStatus extends LiveListData {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
