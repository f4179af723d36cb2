/*
 * Holds the views of one balance row, looked up by id once per inflated view.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class BalanceHolder extends RecyclerView.ViewHolder {

    public TextView tv_shell;
    public TextView tv_rmb;
    public TextView tv_balance2;
    public TextView tv_des;
    public TextView tv_des_part1;
    public ImageView iv_gou;
    public TextView tv_go_charge;
    public ImageView iv_bg;
    public TextView tv_shell_no_unit;

    public BalanceHolder(View itemView) {
        super(itemView);
        // Both row layouts share this holder, so any id missing from the inflated layout leaves
        // its field null. BalanceAdapter checks most fields before use, but uses tv_rmb without a
        // check.
        tv_shell = itemView.findViewById(R.id.tv_shell);
        tv_shell_no_unit = itemView.findViewById(R.id.tv_shell_no_unit);
        tv_rmb = itemView.findViewById(R.id.tv_rmb);
        tv_balance2 = itemView.findViewById(R.id.tv_balance2);
        tv_des = itemView.findViewById(R.id.tv_des);
        tv_des_part1 = itemView.findViewById(R.id.tv_des_part1);
        iv_gou = itemView.findViewById(R.id.iv_gou);
        tv_go_charge = itemView.findViewById(R.id.tv_go_charge);
        iv_bg = itemView.findViewById(R.id.iv_bg);
    }
}
