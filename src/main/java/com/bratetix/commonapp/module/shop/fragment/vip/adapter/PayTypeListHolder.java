package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Caches the name, description and selection views of a pay-type row. An id missing from the
 * layout leaves its field null, and PaytypeAdapter checks for that before binding.
 */
public class PayTypeListHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;
    public TextView tv_des;
    public ImageView iv_select;

    public PayTypeListHolder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_des = itemView.findViewById(R.id.tv_des);
        iv_select = itemView.findViewById(R.id.iv_select);
    }
}
