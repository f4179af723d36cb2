package com.bratetix.commonapp.widget.activity.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class Holder extends RecyclerView.ViewHolder {
    public TextView tv_name;

    public Holder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
    }
}
