package com.bratetix.commonapp.module.home.topview;

import com.bratetix.commonapp.pojo.home.top.HomeTopItem;

/**
 * A tap on a home top tab: the item and its position (-1 when the tab was chosen from elsewhere).
 */
public class ItemSelectData {
    public int position;
    public HomeTopItem item;
}
