package com.bratetix.commonapp.module.hot.special.rec;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The special recommendation list, posted by LiveListRepository; hashCode names the list that
 * asked for it, and livelist is null when the load failed.
 */
public class SpecLiveStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
