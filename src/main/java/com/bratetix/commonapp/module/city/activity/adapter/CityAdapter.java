/*
 * Binds the grouped city list: position 0 is the located-city slot under the dingwei header, and
 * every other row is grouped by the first letter of its pinyin. The activity supplies the label,
 * the default city and the located city through the setters. Binding row 0 writes those values
 * into the placeholder entry, so its click listener sends them.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class CityAdapter extends BaseGroupAdapter<HeaderHolder, CityHolder, CityAllTable> {

    private String dingwei;
    private String locationCityName;
    /**
     * Set by setLocation; while it is empty, row 0 falls back to the default code and name.
     */
    private String locationCityCode;
    private String defaultLocationCityName;
    private String defaultLocationCityCode;

    public CityAdapter(Context context, ArrayList<CityAllTable> list) {
        super(context, list);
    }

    public void setDefaultLocation(String defaultLocationCityCode, String defaultLocationCityName) {
        this.defaultLocationCityCode = defaultLocationCityCode;
        this.defaultLocationCityName = defaultLocationCityName;
    }

    public void setDingweiString(String txt) {
        dingwei = txt;
    }

    public void setLocation(String cityCode, String cityName) {
        locationCityName = cityName;
        locationCityCode = cityCode;
    }

    @Override
    protected HeaderHolder createGroupHolder(ViewGroup parent, View convertView, int viewType) {
        return new HeaderHolder(convertView);
    }

    @Override
    protected CityHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new CityHolder(convertView);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int i) {
        // Headers display the uppercased letter, while getHeaderString returns it as stored; for
        // example, pinyin "beijing" shows "B" but yields "b".
        if (i == 0) {
            holder.tv_head.setText(dingwei);
        } else {
            holder.tv_head.setText(getItem(i).pinyin.substring(0, 1).toUpperCase());
        }
    }

    @Override
    public String getHeaderString(int i) {
        if (i == 0) {
            return dingwei;
        }
        return getItem(i).pinyin.substring(0, 1);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_city_choose, parent, false);
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_citychoose_head, parent, false);
    }

    @Override
    protected void afterBindViewHolder(CityHolder holder, int position) {
        // Row 0 changes the placeholder object itself, so the city handed to CityClickListener
        // carries the current name and code.
        if (position == 0) {
            CityAllTable t = getItem(position);
            t.name = StringUtil.isEmptyOrNull(locationCityName) ? defaultLocationCityName : locationCityName;
            t.code = StringUtil.isEmptyOrNull(locationCityCode) ? defaultLocationCityCode : locationCityCode;
            // 需根据city code 获取city id
            if (!StringUtil.isEmptyOrNull(locationCityCode)) {
                // Takes the cityid of the first city that shares the located code. Requiring a
                // non-empty cityid skips the placeholder, whose code was just set to the same
                // value, unless it already holds an id from an earlier bind. With no match, cityid
                // stays as it was.
                for (CityAllTable temp : getDatas()) {
                    if (locationCityCode.equals(temp.code) && !StringUtil.isEmptyOrNull(temp.cityid)) {
                        t.cityid = temp.cityid;
                        break;
                    }
                }
            }
            holder.tv_city.setText(t.name);
            holder.itemView.setOnClickListener(new CityClickListener(t));
        } else {
            // Ordinary rows just show the name and send that city when tapped.
            CityAllTable t = getItem(position);
            holder.tv_city.setText(t.name);
            holder.itemView.setOnClickListener(new CityClickListener(t));
        }
    }
}
