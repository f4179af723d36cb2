/*
 * Turns a picked city into a ChooseCityData event marked as chosen, carrying its id, code and
 * name, and posts it on the default EventBus.
 */
package com.bratetix.commonapp.module.city.activity;

import com.bratetix.commonapp.module.city.db.table.CityAllTable;

import org.greenrobot.eventbus.EventBus;

public class CityChooser {

    public static void chooseCity(CityAllTable city){
        ChooseCityData data = new ChooseCityData();
        data.isChoosed = true;
        data.cityId = city.cityid;
        data.cityCode = city.code;
        data.cityName = city.name;
        EventBus.getDefault().post(data);
    }
}
