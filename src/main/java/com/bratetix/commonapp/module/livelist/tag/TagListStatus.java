package com.bratetix.commonapp.module.livelist.tag;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The live list of one tag, posted by LiveListRepository; livelist is null when the load failed.
 */
public class TagListStatus {
    public String tag;
    public ArrayList<LiveItem> livelist;
}
