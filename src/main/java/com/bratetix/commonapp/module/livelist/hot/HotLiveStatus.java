package com.bratetix.commonapp.module.livelist.hot;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The hot live list, posted by LiveListRepository; hashCode names the list that asked for it, and
 * livelist is null when the load failed.
 */
public class HotLiveStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
