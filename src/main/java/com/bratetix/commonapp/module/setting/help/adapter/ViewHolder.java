package com.bratetix.commonapp.module.setting.help.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One help question; also the base of other simple list holders, whose layouts may lack tv_item.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_item;

    public ViewHolder(View itemView) {
        super(itemView);
        tv_item = itemView.findViewById(R.id.tv_item);
    }
}
