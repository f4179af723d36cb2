package com.bratetix.commonapp.module.livelist.city;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The same-city live list, posted by LiveListRepository; livelist is null when the load failed.
 */
public class CityLiveStatus {
    public ArrayList<LiveItem> livelist;
}
