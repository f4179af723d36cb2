/*
 * Holds the six child views of a recharge row. They are looked up by id once, when the holder is
 * created, so NewBalanceAdapter can bind rows without repeating the lookups.
 */
package com.melsaria.rphy.pickme.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class NewBalanceHolder extends RecyclerView.ViewHolder {
    public TextView tv_save_percent;
    public TextView tv_shell_no_unit;
    public TextView tv_rmb;
    public TextView tv_init_rmb;
    public ImageView iv_banlance_type;
    public ImageView iv_bg;

    public NewBalanceHolder(View itemView) {
        super(itemView);
        tv_save_percent = itemView.findViewById(R.id.tv_save_percent);
        tv_shell_no_unit = itemView.findViewById(R.id.tv_shell_no_unit);
        tv_rmb = itemView.findViewById(R.id.tv_rmb);
        tv_init_rmb = itemView.findViewById(R.id.tv_init_rmb);
        iv_banlance_type = itemView.findViewById(R.id.iv_banlance_type);
        // findViewById returns null if the layout lacks this id, which is why the adapter checks
        // iv_bg before using it.
        iv_bg = itemView.findViewById(R.id.iv_bg);
    }
}
