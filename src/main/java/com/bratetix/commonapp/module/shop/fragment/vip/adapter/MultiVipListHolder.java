/*
 * Looks up a multi-VIP row's views once, at construction. Any id missing from the inflated layout
 * leaves its field null, which MultiVipAdapter checks before each use.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;

public class MultiVipListHolder extends RecyclerView.ViewHolder {
    /**
     * Supplies the fixed-width attribute that decides whether MultiVipAdapter overrides the row
     * width.
     */
    public AttrConstraintLayout itemPCL;
    public TextView tv_name;
    public TextView tv_aging;
    public TextView tv_unit;
    public TextView tv_money;
    public TextView tv_des;
    public ImageView iv_select;

    public MultiVipListHolder(View itemView) {
        super(itemView);
        itemPCL = itemView.findViewById(R.id.itemPCL);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_aging = itemView.findViewById(R.id.tv_aging);
        tv_unit = itemView.findViewById(R.id.tv_unit);
        tv_money = itemView.findViewById(R.id.tv_money);
        tv_des = itemView.findViewById(R.id.tv_des);
        iv_select = itemView.findViewById(R.id.iv_select);


    }
}
