package com.bratetix.commonapp.module.city.db.table;

public class ProvinceTable {}
