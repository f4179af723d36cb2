package com.bratetix.commonapp.module.city.db.table;

public interface CityDao {}
