package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SingleVipListHolder extends RecyclerView.ViewHolder {
    public SingleVipListHolder(View itemView) {
        super(itemView);
    }
}
