/*
 * Click callback with an empty default; override onItemClick to receive row positions.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

public class BalanceItemClickListener {
    public void onItemClick(int position) {

    }
}
