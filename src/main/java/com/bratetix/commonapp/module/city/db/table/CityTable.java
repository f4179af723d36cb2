package com.bratetix.commonapp.module.city.db.table;

/**
 * A row of the city table: a city of the province whose id is province_id.
 */
public class CityTable {
    public String cityid;
    public int province_id;
    public String name;
}
