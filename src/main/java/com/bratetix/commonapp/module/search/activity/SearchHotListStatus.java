package com.bratetix.commonapp.module.search.activity;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The hot list of the search page, posted by LiveListRepository; livelist is null when the load
 * failed.
 */
public class SearchHotListStatus {
    public ArrayList<LiveItem> livelist;
}
