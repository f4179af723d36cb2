package com.bratetix.commonapp.module.city.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public HeaderHolder(View itemView) {
        super(itemView);
    }
}
