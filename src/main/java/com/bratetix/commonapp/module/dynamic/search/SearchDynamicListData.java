package com.bratetix.commonapp.module.dynamic.search;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of dynamics found by keyword; a null list means the search failed.
 */
public class SearchDynamicListData implements Serializable {
    public String keyword;
    public ArrayList<DynamicItem> list;
}
