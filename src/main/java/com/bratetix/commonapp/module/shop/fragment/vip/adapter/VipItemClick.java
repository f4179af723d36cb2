package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

/**
 * Subclass it and override onItemClick. The default ignores clicks.
 */
public class VipItemClick {
    public void onItemClick(int position) {
    }

}
