package com.bratetix.commonapp.module.oto.otonew;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The new 1v1 list, posted by LiveListRepository; hashCode names the list that asked for it, and
 * livelist is null when the load failed.
 */
public class OtoNewStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
