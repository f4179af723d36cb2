package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig.ShouYiFragmentItem;

import java.util.ArrayList;

/**
 * Page lists that differ by flavor.
 */
public class FlavorConfig {

    /**
     * The earnings pages of this flavor: only the live points page (tag 0).
     */
    public static ArrayList<ShouYiFragmentItem> getShouYiFragmentItems() {
        ArrayList<ShouYiFragmentItem> list = new ArrayList<>();
        ShouYiFragmentItem live = new ShouYiFragmentItem();
        live.tag = 0;
        list.add(live);
        return list;
    }
}
