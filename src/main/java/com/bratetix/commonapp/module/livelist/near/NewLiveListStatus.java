package com.bratetix.commonapp.module.livelist.near;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The new live list, posted by LiveListRepository; hashCode names the list that asked for it, and
 * livelist is null when the load failed.
 */
public class NewLiveListStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
