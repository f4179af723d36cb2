/*
 * Pairs a list of live items with an integer total.
 */
package com.bratetix.commonapp.livelist;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

public class LiveListData {
    public ArrayList<LiveItem> liveItems;
    public int total;
}
