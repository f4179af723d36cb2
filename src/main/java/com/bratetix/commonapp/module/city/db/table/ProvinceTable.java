package com.bratetix.commonapp.module.city.db.table;

/**
 * A row of the province table: id joins the cities, provinceid is what the server stores.
 */
public class ProvinceTable {
    public int id;
    public String provinceid;
    public String name;
}
