package com.bratetix.commonapp.module.home.topview;

import com.bratetix.commonapp.pojo.home.top.HomeTopItem;

import java.util.ArrayList;

/**
 * The home top tabs, posted by HomeTopListHelper.
 */
public class HomeTopData {
    public ArrayList<HomeTopItem> items;
}
