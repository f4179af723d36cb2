package com.bratetix.commonapp.module.hot.special.simple;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The simple live list, posted by LiveListRepository; hashCode names the list that asked for it,
 * and livelist is null when the load failed.
 */
public class SimpleLiveStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
