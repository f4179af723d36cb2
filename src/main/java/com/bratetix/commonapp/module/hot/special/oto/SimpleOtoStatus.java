package com.bratetix.commonapp.module.hot.special.oto;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The simple 1v1 list, posted by LiveListRepository; hashCode names the list that asked for it,
 * and livelist is null when the load failed.
 */
public class SimpleOtoStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
