package com.bratetix.commonapp.module.city.db.table;

/**
 * A row of the city_all table: every city that can be chosen, with its area code and the pinyin
 * that sorts and searches it.
 */
public class CityAllTable {
    public String cityid;
    public String code;
    public String name;
    public String pinyin;
}
