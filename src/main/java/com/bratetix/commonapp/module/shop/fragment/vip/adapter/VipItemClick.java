package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

/**
 * Subclass it and override onItemClick, or onItemSelected, which onItemClick calls. The default
 * ignores clicks.
 */
public class VipItemClick {
    public void onItemClick(int position) {
        onItemSelected(position);
    }

    public void onItemSelected(int position) {
    }

}
