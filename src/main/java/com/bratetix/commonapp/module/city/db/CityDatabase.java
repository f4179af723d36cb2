package com.bratetix.commonapp.module.city.db;

public class CityDatabase {}
