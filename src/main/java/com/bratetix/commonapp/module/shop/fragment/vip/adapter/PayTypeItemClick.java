/*
 * Default pay-type click handler: onItemClick delegates to onPayTypeSelected, which does nothing.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

public class PayTypeItemClick {
    public void onItemClick(int position) {
        onPayTypeSelected(position);
    }

    public void onPayTypeSelected(int position) {
    }
}
