package com.bratetix.commonapp.module.city.db.table;

public class CityAllTable {}
