package com.bratetix.commonapp.module.city.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * The letter (or "located") header above a group of cities.
 */
public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView tv_head;

    public HeaderHolder(View itemView) {
        super(itemView);
        tv_head = itemView.findViewById(R.id.tv_head);
    }
}
