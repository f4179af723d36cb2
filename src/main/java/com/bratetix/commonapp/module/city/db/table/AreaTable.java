package com.bratetix.commonapp.module.city.db.table;

/**
 * A district of a city, as the area picker shows it.
 */
public class AreaTable {
    public String name;
}
