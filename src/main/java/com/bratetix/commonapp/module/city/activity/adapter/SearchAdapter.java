/*
 * Flat list of the search results from CityChooseActivity.search, drawn with the same row layout
 * and holder as the main city list. Each row shows the city name and uses CityClickListener, so
 * picking a result posts the same chosen event as picking from the full list, with no group
 * headers involved.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter<CityHolder, CityAllTable> {

    public SearchAdapter(Context context, ArrayList<CityAllTable> list) {
        super(context, list);
    }

    @Override
    protected CityHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new CityHolder(convertView);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_city_choose, parent, false);
    }

    @Override
    protected void afterBindViewHolder(CityHolder holder, int position) {
        CityAllTable t = getItem(position);
        holder.tv_city.setText(t.name);
        holder.itemView.setOnClickListener(new CityClickListener(t));
    }
}
