package com.bratetix.commonapp.module.hot.spectag;

import com.bratetix.commonapp.pojo.livelist.SpecTagItem;

import java.util.ArrayList;

/**
 * The special tag lines with their lives, posted by LiveListRepository; list is null when the load
 * failed.
 */
public class SpecTagLiveListData {
    public String action;
    public ArrayList<SpecTagItem> list;
}
