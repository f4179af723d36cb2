package com.bratetix.commonapp.module.livelist.hot;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The hot recommendation list, posted by LiveListRepository; livelist is null when the load
 * failed.
 */
public class HotRecStatus {
    public ArrayList<LiveItem> livelist;
}
