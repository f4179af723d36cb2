package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of the shared feed loads of DynamicManager. queryMode tells which load it answers: 0 tag,
 * 1 photos, 2 video feed, 3 city videos, 5 hot, 6 shuffled, 7 by city. A null list means failure.
 */
public class AllDyanmicListStatus implements Serializable {
    public int queryMode;
    public int mHashCode;
    public String tagid;
    public ArrayList<DynamicItem> list;
}
