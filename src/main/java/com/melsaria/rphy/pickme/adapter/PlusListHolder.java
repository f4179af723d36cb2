/*
 * Looks up the six views of an itemview_plus row once, at construction, so NewPlusAdapter can bind
 * them directly. The fields are package-private, so only classes in this package can reach them.
 */
package com.melsaria.rphy.pickme.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class PlusListHolder extends RecyclerView.ViewHolder {
    ImageView iv_bg;
    ImageView iv_plus_level;
    TextView tv_coin;
    TextView tv_addcoin;
    TextView tv_desc;
    TextView tv_price;

    public PlusListHolder(View itemView) {
        super(itemView);
        // The casts are explicit, and a view id missing from the layout leaves that field null.
        iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
        iv_plus_level = (ImageView) itemView.findViewById(R.id.iv_plus_level);
        tv_coin = (TextView) itemView.findViewById(R.id.tv_coin);
        tv_addcoin = (TextView) itemView.findViewById(R.id.tv_addcoin);
        tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
    }
}
