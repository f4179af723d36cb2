package com.bratetix.commonapp.module.city.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CityHolder extends RecyclerView.ViewHolder {
    public CityHolder(View itemView) {
        super(itemView);
    }
}
