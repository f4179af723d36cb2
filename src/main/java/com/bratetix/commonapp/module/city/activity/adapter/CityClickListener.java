/*
 * Click listener bound to one city; a tap hands that city to CityChooser.chooseCity, which posts
 * it as a chosen ChooseCityData event.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.view.View;

import com.bratetix.commonapp.module.city.activity.CityChooser;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;

public class CityClickListener implements View.OnClickListener {
    private CityAllTable table;

    public CityClickListener(CityAllTable table) {
        this.table = table;
    }

    @Override
    public void onClick(View v) {
        CityChooser.chooseCity(table);
    }
}
