/*
 * Caches the name text and selection marker of a pay-type row, so binding code can reach them
 * without repeated findViewById lookups.
 */
package com.melsaria.rphy.pickme.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class NewPayTypeListHolder extends RecyclerView.ViewHolder {


    public TextView tv_name;
    public ImageView iv_select;
    public TextView tv_des;

    public NewPayTypeListHolder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        iv_select = itemView.findViewById(R.id.iv_select);
    }
}
