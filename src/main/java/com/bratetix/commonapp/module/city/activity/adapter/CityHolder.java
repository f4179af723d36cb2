package com.bratetix.commonapp.module.city.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One city row.
 */
public class CityHolder extends RecyclerView.ViewHolder {
    public TextView tv_city;

    public CityHolder(View itemView) {
        super(itemView);
        tv_city = itemView.findViewById(R.id.tv_city);
    }
}
