package com.bratetix.commonapp.module.livelist.oto;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The 1v1 anchor list, posted by LiveListRepository; livelist is null when the load failed.
 */
public class OtoListStatus {
    public ArrayList<LiveItem> livelist;
}
