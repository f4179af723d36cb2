package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One VIP plan: its name and price.
 */
public class SingleVipListHolder extends RecyclerView.ViewHolder {
    public TextView tv_price;
    public TextView tv_vip;

    public SingleVipListHolder(View itemView) {
        super(itemView);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_vip = itemView.findViewById(R.id.tv_vip);
    }
}
